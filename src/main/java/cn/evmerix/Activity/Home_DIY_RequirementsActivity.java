/*
 * Shows an HTML page fetched from the server. initViews reads the title and relative url from the
 * intent extras and finds the WebView. loadData then shows a loading dialog and posts, with no
 * parameters, to the stored base address plus that url. The reply goes to LoadHtmlHandler, which
 * is given this activity, and loadHtml renders an HTML string into the WebView as UTF-8.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.LoadingDialogFactory;
import cn.evmerix.base.service.PreferenceStore;

import com.loopj.android.http.AsyncHttpClient;

public class Home_DIY_RequirementsActivity extends Activity implements View.OnClickListener{

	
	private WebView webView;
	private PreferenceStore prefs;
	Dialog progressDialog;
	private TextView titleText;
	private Button backButton;
	private String title;
	private String url;
	private String mimeType = "text/html";
	private String encoding = "utf-8";

	/**
	 * 加载网页
	 */
	final void loadHtml(String html) {

		try {
			// A null base URL loads the page with no origin, so relative links and images in the
			// HTML do not resolve against the server.
			webView.loadDataWithBaseURL(null, html, mimeType, encoding, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_diy_content);
		prefs = new PreferenceStore(this,"cn.evmerix.aishangtixue");
		// initViews must run first because it sets url and webView, which loadData and later
		// loadHtml depend on.
		initViews();
		loadData();
	}
	
	private void initViews(){
		Bundle b = getIntent().getExtras();
		title = b.getString("title");
		url = b.getString("url");
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(title);
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id._info_content_webView);
	}
	
	
	public void loadData(){
		progressDialog = LoadingDialogFactory.createLoadingDialog(Home_DIY_RequirementsActivity.this, "");
		progressDialog.show();
		// The url extra is appended as is, so it must be a path relative to the stored base
		// address.
		String loadurl = prefs.getString("idname", new String[]{""}) +url;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(loadurl, null, new LoadHtmlHandler(this) );
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:{
			finish();
		}
			break;
		default:
			break;
		}
		
	}

}
