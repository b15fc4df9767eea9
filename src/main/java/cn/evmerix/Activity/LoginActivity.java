/*
 * Login screen: checks that both fields are filled, then posts the username and password to the
 * User/login API and leaves the reply to LoginResponseHandler; the register link opens
 * RegisteredActivity.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.LoadingDialogFactory;
import cn.evmerix.base.service.PreferenceStore;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

// 登录页面
public class LoginActivity extends Activity implements View.OnClickListener {
	// 组件变量
	private EditText usernameInput;
	private EditText passwordInput;
	private Button loginButton;
	private TextView registerLink;
	PreferenceStore config;
	Dialog loadingDialog;
	// 初始化界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.login_page);
		config = new PreferenceStore(LoginActivity.this, "cn.evmerix.aishangtixue");
		initViews();	

	}

	// 组件初始化方法
	private void initViews() {
		usernameInput = (EditText) findViewById(R.id.username_input);
		passwordInput = (EditText) findViewById(R.id.password_input);

		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);

		registerLink = (TextView) findViewById(R.id.register_text);
		registerLink.setOnClickListener(this);

	}

	// 检测用户输入是否完整有效
	public void checkInput() {
		// The username is checked first, so with both fields empty only the account prompt
		// appears; login runs only when both are non-empty.
		if (!usernameInput.getText().toString().equalsIgnoreCase("")) {
			if (!passwordInput.getText().toString().equalsIgnoreCase("")) {
				login();
			} else {
				Toast.makeText(LoginActivity.this, "请输入您的密码！", 4000)
						.show();
			}
		} else {
			Toast.makeText(LoginActivity.this, "请输入您的账号！", 4000).show();
		}
	}

	// 弹窗
	public void showAlert(String msg) {
		// 创建对话框构建器
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setMessage(msg);
		// 设置标题
		builder.setTitle("提示").setPositiveButton("确定", new AlertOkListener(this));
		// 创建并显示对话框
		builder.create().show();
	}

	// 登录实现方法
	public void login() {
		// Shown before the asynchronous post starts and kept in the loadingDialog field.
		loadingDialog = LoadingDialogFactory.createLoadingDialog(LoginActivity.this,
				"");
		loadingDialog.show();
		// The server base URL comes from the idname preference, and the password is sent as the
		// pwd field.
		String url = config.getString("idname", new String[] { "" })
				+ "index.php/Api/User/login";
		RequestParams params = new RequestParams();
		params.put("username", usernameInput.getText().toString());
		params.put("pwd", passwordInput.getText().toString());

		AsyncHttpClient client = new AsyncHttpClient();
		// LoginResponseHandler receives this activity to handle the response.
		client.post(url, params, new LoginResponseHandler(this));
	}

	// 事件处理方法
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_button:
			checkInput();
			break;
		case R.id.register_text:
			// 跳转到注册页面
			intent.setClass(LoginActivity.this, RegisteredActivity.class);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

}
