/*
 * Shows a customer service page. onAttach keeps the host activity, and onStart reads the server
 * prefix, finds the WebView and posts a request to the service endpoint while a loading dialog
 * shows. ArticleContentHandler receives the response, and loadHtml renders an HTML string into the
 * WebView.
 */
package cn.evmerix.ResideMenu;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.LoadingDialogFactory;
import cn.evmerix.base.service.PreferenceStore;

import com.loopj.android.http.AsyncHttpClient;

public class ServiceFragment extends Fragment {


    private WebView webView;
    private Activity hostActivity;

    private PreferenceStore prefs;
    Dialog progressDialog;
    private String mimeType = "text/html";
    private String encoding = "utf-8";


        /**
     * 加载文章内容
     */
    void loadHtml(String html) {
        try {
            // A null base URL is passed; any exception is only printed.
            webView.loadDataWithBaseURL(null, html, mimeType, encoding, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {




    return inflater.inflate(R.layout.layout_service, container, false);
        }



    @Override
    public void onStart() {
        super.onStart();

        View view = getView();


        // Uses hostActivity, which onAttach has set by now. This lookup and the request repeat
        // each time the fragment starts.
        prefs = new PreferenceStore(hostActivity, "cn.evmerix.aishangtixue");

        webView = (WebView) view.findViewById(R.id.webview_service);

        loadServiceInfo();
    } @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    public void loadServiceInfo() {
        progressDialog = LoadingDialogFactory.createLoadingDialog(hostActivity, "");
        progressDialog.show();

        String url = prefs.getString("idname",new String[] {""}) + "index.php/Api/Other/service"  ;
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, null, new ArticleContentHandler(this));

    }
    }
