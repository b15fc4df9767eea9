/*
 * Runs the main screen: a ResideMenu side menu whose items swap pages into R.id.main_fragment, a
 * title button that toggles between home and DIY, and the user's avatar and name. Login state
 * lives in PreferenceStore, where an empty TX_Uid means logged out. User details are requested
 * through DataSyncService and read back from the T_PersonalInformation table by refreshUserInfo. A
 * new avatar goes through pick or camera, then crop, then upload, chained through
 * onActivityResult.
 */
package cn.evmerix.ResideMenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmerix.Activity.Home_CustomDIYActivity;
import cn.evmerix.Activity.LoginActivity;
import cn.evmerix.Activity.RegisteredActivity;
import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.DataSyncService;
import cn.evmerix.base.service.ImageLoaderHelper;
import cn.evmerix.base.service.LoadingDialogFactory;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.cache.DatabaseHelper;
import cn.evmerix.model.PersonalInfo;
import cn.evmerix.ui.ImageHelper;
import cn.evmerix.util.ImageUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends FragmentActivity implements View.OnClickListener {


    private ImageView avatarView;
    private TextView usernameView;
    private Button loginButton ;
    private Button registerButton ;
    private RelativeLayout loginLayout;
    /**
     * Keys used here: TX_Uid and TX_key are the login credentials, idname is the server address
     * prefix, and home is "1" while the home page is shown and "0" otherwise.
     */
    PreferenceStore prefs;
    private DataSyncService httpService;
    private MenuActivityReceiver receiver = null;
    private MenuActivity self;
    ImageHelper imageHelper;
    private Bitmap avatarBitmap;
    private List<PersonalInfo> personalInfos = new ArrayList<PersonalInfo>();
    Dialog progressDialog;
    private Button diyButton;
    private TextView titleView;

    ResideMenu resideMenu;
    private ResideMenuItem homeItem;
    private ResideMenuItem favoritesItem;
    private ResideMenuItem diyItem;
    private ResideMenuItem ordersItem;
    private ResideMenuItem profileItem;
    private ResideMenuItem passwordItem;
    private ResideMenuItem serviceItem;
    private ResideMenuItem logoutItem;

    /**
     * Request codes matched in onActivityResult; cropImage always reports back as
     * SELECT_PIC_CROP_PHOTO.
     */
    public static final int SELECT_PIC_BY_PICK_PHOTO = 1;
    public static final int SELECT_PIC_BY_TAKE_PHOTO = 2;
    public static final int SELECT_PIC_CROP_PHOTO = 3;
    /**
     * Read in onResume: when it equals "menu", the home page is shown again and the menu closed.
     */
    String returnTarget = "";

    View.OnClickListener avatarSourceClickListener = new AvatarSourceClickListener(this);

    /**
     * Takes the cropped bitmap from the "data" extra, which cropImage asks for with return-data.
     * It shows a transformed copy but keeps the unchanged bitmap for uploadAvatar; a result
     * without extras does nothing.
     */
    private void handlePickedImage(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {

            Bitmap bitmap = (Bitmap) extras.getParcelable("data");
            avatarView.setImageBitmap(ImageUtils.transformBitmap(bitmap, 76));
            avatarBitmap = bitmap;
            uploadAvatar();

        }
    }

    /**
     * Any name other than the two checked opens RegisteredActivity. Request code 0 matches no case
     * in onActivityResult, so those results only reach super.
     */
    void startActivityByName(String clsName){

        if(clsName.equals("LoginActivity")){
            Intent intent = new Intent();
            intent.setClass(MenuActivity.this, LoginActivity.class);
            MenuActivity.this.startActivityForResult(intent, 0);
        }else if (clsName.equals("Home_CustomDIYActivity")){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(MenuActivity.this, Home_CustomDIYActivity.class);
            // The DIY page starts with price "0", an empty title and inc_price "20".
            bundle.putString("Price","0");
            bundle.putString("title", "");
            bundle.putString("inc_price","20");

            intent.putExtras(bundle);
            MenuActivity.this.startActivityForResult(intent, 0);
        }else {
            Intent intent = new Intent();
            intent.setClass(MenuActivity.this, RegisteredActivity.class);
            MenuActivity.this.startActivityForResult(intent, 0);
        }

    }

    /**
     * Needs prefs already created, since it reads TX_Uid, and the content view set, since it looks
     * up the title bar views.
     */
    private void initMenu(){
        resideMenu = new ResideMenu(this);
        resideMenu.setBackground(R.drawable.menu_background);
        resideMenu.attachToActivity(this);

        // setup menu items action

        homeItem  = new ResideMenuItem(this, R.drawable.menu_home_btn, "我的首页");
        favoritesItem  = new ResideMenuItem(this, R.drawable.btn_xin, "我的喜欢");
        diyItem     = new ResideMenuItem(this, R.drawable.btn_diy, "我的DIY");
        ordersItem    = new ResideMenuItem(this, R.drawable.btn_orders,  "我的订单");
        profileItem     = new ResideMenuItem(this, R.drawable.btn_profile,  "我的资料");
        passwordItem     = new ResideMenuItem(this, R.drawable.btn_password,  "重设密码");
        serviceItem   = new ResideMenuItem(this, R.drawable.btn_service, "客户服务");
        logoutItem     = new ResideMenuItem(this, R.drawable.btn_logout,  "退出登录");

        // This activity handles every menu item and the title button in onClick, telling them
        // apart by view.
        homeItem.setOnClickListener(this);

        favoritesItem.setOnClickListener(this);
        diyItem.setOnClickListener(this);
        ordersItem.setOnClickListener(this);
        profileItem.setOnClickListener(this);
        passwordItem.setOnClickListener(this);
        serviceItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);

        resideMenu.addMenuItem(homeItem);
        resideMenu.addMenuItem(favoritesItem);
        resideMenu.addMenuItem(diyItem);
        resideMenu.addMenuItem(ordersItem);
        resideMenu.addMenuItem(profileItem);
        resideMenu.addMenuItem(passwordItem);
        resideMenu.addMenuItem(serviceItem);
        resideMenu.addMenuItem(logoutItem);

        // Title bar views come from the activity layout; the user views below are looked up in the
        // menu's own layout.
        titleView = (TextView) findViewById(R.id.title_text);
        diyButton = (Button) findViewById(R.id.title_button);
        diyButton.setOnClickListener(this);
        diyButton.setText("DIY");
        diyButton.setBackgroundResource(R.color.qublic_axe);
        usernameView = (TextView) resideMenu.findViewById(R.id.tv_username);

        loginLayout = (RelativeLayout) resideMenu.findViewById(R.id.loginLayout);
        // When logged out, loginLayout shows in place of the user name.
        if(prefs.getString("TX_Uid", new String[]  { "" }).equals("")) {
            loginLayout.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.GONE);
        }else {
            loginLayout.setVisibility(View.GONE);
            usernameView.setVisibility(View.VISIBLE);
        }
        avatarView = (ImageView) resideMenu.findViewById(R.id.iv_icon);
        avatarView.setOnClickListener(new MenuPopupClickListener(this));

        loginButton = (Button) resideMenu.findViewById(R.id.button_login);
        loginButton.setOnClickListener(new MenuLoginClickListener(this));

        registerButton = (Button) resideMenu.findViewById(R.id.button_settings);
        registerButton.setOnClickListener(new MenuRegisterClickListener(this));
        findViewById(R.id.title_bar_left_menu).setOnClickListener(new MenuToggleClickListener(this));

    }


    /**
     * The title button toggles between home and DIY; any other view is a menu item. Items other
     * than home, service and logout need a login, so when logged out they reach the final else and
     * open LoginActivity.
     */
    @Override
    public void onClick(View view) {
        diyButton.setVisibility(View.VISIBLE);
        if(view.getId()==R.id.title_button) {

            // On the home page the button opens DIY; elsewhere it acts as a home button and
            // returns to the home page.
            if (prefs.getString("home", new String[]{""}).equals("1")) {
                startActivityByName("Home_CustomDIYActivity");
            } else {

                diyButton.setText("DIY");
                diyButton.setBackgroundResource(R.color.qublic_axe);
                prefs.putString("home", "1");
                titleView.setText("首页");
                switchFragment(new HomeFragment());
                resideMenu.closeMenu();

            }

        }else {
            // Any menu item first turns the title button into a home icon and sets home to "0",
            // before the item is checked; only the homeItem branch restores them.
            diyButton.setText("");
            diyButton.setBackgroundResource(R.drawable.menu_home_btn);
            prefs.putString("home", "0");
        if (view == favoritesItem &&!prefs.getString("TX_Uid", new String[]  { "" }).equals("")) {
            titleView.setText("我的喜欢");
            switchFragment(new MyLikeFragment());
            resideMenu.closeMenu();
        } else if (view == diyItem &&!prefs.getString("TX_Uid", new String[]  { "" }).equals("")) {

            titleView.setText("我的DIY");
            switchFragment(new DiyFragment());
            resideMenu.closeMenu();
        } else if (view == ordersItem &&!prefs.getString("TX_Uid", new String[]  { "" }).equals("")) {

            titleView.setText("我的订单");
            switchFragment(new MyOrdersFragment());
            resideMenu.closeMenu();
        } else if (view == profileItem &&!prefs.getString("TX_Uid", new String[]  { "" }).equals("")) {
            titleView.setText("我的资料");
            switchFragment(new PersonalInfoFragment());
            resideMenu.closeMenu();
        } else if (view == passwordItem &&!prefs.getString("TX_Uid", new String[]  { "" }).equals("")) {
            titleView.setText("重设密码");
            switchFragment(new ChangePasswordFragment());
            resideMenu.closeMenu();
        } else if (view == serviceItem) {

            titleView.setText("客户服务");
            switchFragment(new ServiceFragment());
            resideMenu.closeMenu();
        } else if (view == logoutItem) {

                // Logout clears both credentials, opens the login page and empties the cached
                // personal information table.
                prefs.putString("TX_Uid", "");
                prefs.putString("TX_key", "");

                startActivityByName("LoginActivity");

                httpService = new DataSyncService(MenuActivity.this, null);
                httpService.clearTable("T_PersonalInformation");

                resideMenu.closeMenu();

        } else if (view == homeItem) {
            prefs.putString("home", "1");
            titleView.setText("首页");
            diyButton.setText("DIY");
            diyButton.setBackgroundResource(R.color.qublic_axe);
            switchFragment(new HomeFragment());
            resideMenu.closeMenu();
        } else {
            startActivityByName("LoginActivity");
        }
    }

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Preferences come first because loadUserInfo and initMenu read them; home is set to "1"
        // to match the HomeFragment shown at the end.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);

        prefs = new PreferenceStore(this,"cn.evmerix.aishangtixue");
        prefs.putString("home", "1");

        UmengUpdateAgent.update(this);
        // Checks for an update without the library's own popup; MenuUpdateListener gets the result
        // instead.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new MenuUpdateListener(this));

        self = this;
        // progressDialog is still null at this point, so DataSyncService is given no dialog.
        loadUserInfo();
        //注册广播接收器
        registerActionReceiver();
        initMenu();
        switchFragment(new HomeFragment());


    }

    /**
     * 注册广播接收器
     */
    private void registerActionReceiver() {
        // Any of the three actions below is delivered to MenuActivityReceiver, which holds this
        // activity.
        receiver = new MenuActivityReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.evmerix.ResideMenu.MenuActivity");
        filter.addAction("cn.evmerix.ResideMenu.Return_Home");
        filter.addAction("cn.evmerix.ResideMenu.Return_Orders");
        registerReceiver(receiver, filter);
    }

    /**
     * Starts the system crop screen for a square 150 by 150 result returned inline as a bitmap.
     * The result comes back to onActivityResult as SELECT_PIC_CROP_PHOTO and then goes to
     * handlePickedImage.
     */
    public void cropImage(Uri uri) {

        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);// 直接返回图片数据

        startActivityForResult(intent, SELECT_PIC_CROP_PHOTO);
    }


    /**
     * 自定义对话框
     */
    public void showMessage(String message, boolean isTwo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle("提示").setPositiveButton("确定",
                new MenuDialogConfirmListener(this));
        builder.create().show();
    }

    public void switchFragment(Fragment fragment) {
        // Drops views that the previous page kept out of the menu's swipe handling, since they
        // leave with that page.
        resideMenu.clearIgnoredViewList();

            // Replaces the shown page, tagged "fragment", with a fade; commit only schedules the
            // change.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment, "fragment").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The menu sees every touch first; a touch it takes for itself never reaches the page
        // views.
        return resideMenu.onInterceptTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    /**
     * Time of the last back press that only showed the exit hint; starting at 0 makes the first
     * press always show it.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Two presses within 2000 ms exit. A press at t shows the hint, one at t + 1500
                // goes to the default handling, and one at t + 2500 shows the hint again; events
                // other than ACTION_DOWN also go to the default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (System.currentTimeMillis() - lastBackPressTime) > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * 上传头像图片
     */
    public void uploadAvatar() {

        // refreshUserInfo cancels this dialog when it next runs.
        progressDialog = LoadingDialogFactory.createLoadingDialog(this, "");
        progressDialog.show();


        // The endpoint is the stored idname prefix plus a fixed path, so idname must end where the
        // path can follow directly.
        String url = prefs.getString("idname",new String[] {""}) + "index.php/Api/User/uploadAvatar"  ;
        RequestParams params = new RequestParams();
        params.put("uid", prefs.getString("TX_Uid",new String[]{""}));
        params.put("key", prefs.getString("TX_key",new String[]{""}));
        try {
            // Sends the compressed avatar as Base64 under "image". If encoding throws, the
            // exception is printed and the request is still posted without the image.
            params.put("image", ImageUtils.encodeBase64(ImageUtils.compressBitmap(avatarBitmap)), "grtx.jpg");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new MenuMessageHandler(this));

    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {
        // Posts the credentials to the user info endpoint. DataSyncService is given the table name
        // T_PersonalInformation, the same table that refreshUserInfo reads and logout clears.
        String url = prefs.getString("idname",new String[] {""}) + "index.php/Api/User/getInfo"  ;
        RequestParams params = new RequestParams();
        params.put("uid", prefs.getString("TX_Uid",new String[]{""}));
        params.put("key", prefs.getString("TX_key",new String[]{""}));
        httpService = new DataSyncService(this,progressDialog);
        httpService.postRequest(url, params,"T_PersonalInformation");


    }

    /**
     * 刷新个人信息
     */
    public void refreshUserInfo(){
        // Only the first row is used; an empty table leaves the avatar and name as they were.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        DatabaseHelper dbHelper = new DatabaseHelper(this);

        personalInfos = dbHelper.queryPersonalInfo("select * from T_PersonalInformation", null);

        if(personalInfos.size()>0){
            PersonalInfo p = personalInfos.get(0);
            avatarView.setTag(1);
            ImageLoaderHelper.displayImage(p.getAvatarUrl(), avatarView);
            usernameView.setText(p.getName());
        }
        // When logged out, the header goes back to the default avatar and loginLayout, even if a
        // row was shown above.
        if(prefs.getString("TX_Uid", new String[]  { "" }).equals("")) {
            loginLayout.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.avatar_default);
        }else {
            loginLayout.setVisibility(View.GONE);
            usernameView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chains the avatar steps: a picked image or the camera file goes to cropImage, and the
        // crop result goes to handlePickedImage. The pick case checks only for data, not
        // resultCode.
        switch (requestCode) {

            case SELECT_PIC_BY_PICK_PHOTO: {
                if (data != null) {
                    cropImage(data.getData());
                }
            }
            break;

            // Crops the fixed file on external storage rather than anything in data, once the
            // camera has written it.
            case SELECT_PIC_BY_TAKE_PHOTO: {
                if (resultCode == RESULT_OK) {
                    File tempFile = new File(Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
                    cropImage(Uri.fromFile(tempFile));
                }
            }
            break;

            case SELECT_PIC_CROP_PHOTO: {

                if (data != null) {
                    handlePickedImage(data);
                }
            }
            break;
        }

        // Passed on so the support library can route results for requests its fragments started.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {

        // Shows cached user info at once, then requests fresh data; this also runs right after
        // onCreate.
        super.onResume();
        MobclickAgent.onResume(this);
        refreshUserInfo();
        loadUserInfo();

        if(returnTarget.equals("menu")){
            switchFragment(new HomeFragment());
            resideMenu.closeMenu();
        }


    }

    @Override
    protected void onDestroy() {
        // Registered in onCreate; kept until here so the shown page gets the relayed refreshes.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

}
