/*
 * Lets a logged-in user change the password. onStart binds the three inputs and the save button, a
 * click runs validateAndSubmit, and only input that passes every check reaches submitChange, which
 * posts uid, key and both passwords. ChangePasswordHandler cancels loadingDialog and calls
 * showAlert with the reply's msg and code; OK then logs out when the code is 0, Cancel only closes
 * the alert. prefs and the views are set in onStart, so submitChange and the listeners rely on
 * onStart having run first.
 */
package cn.evmerix.ResideMenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.LoadingDialogFactory;
import cn.evmerix.base.service.PreferenceStore;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class ChangePasswordFragment	extends Fragment implements	View.OnClickListener{

		Activity activity;
		private EditText oldPasswordInput ,newPasswordInput,confirmPasswordInput;
		private Button submitButton;
		PreferenceStore prefs;
		/**
		 * Created and shown by submitChange, and cancelled by ChangePasswordHandler when the reply
		 * or a failure arrives.
		 */
		Dialog loadingDialog;			//加载状态框

		@Override 
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
			return inflater.inflate(R.layout.fragment_changepwd, container, false); 
		} 
		
		@Override 
		public void onAttach(Activity activity) { super.onAttach(activity);
			this.activity = activity;
		}
		
	/**
	 * code is handed to the OK button: 0 clears the stored uid and key and opens the login page,
	 * any other value only closes the alert.
	 */
	public void showAlert(String content ,int code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(content);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new LogoutClickListener(this, code));
		
		builder.setNegativeButton("取消",
				new DismissClickListener(this));
		builder.create().show();
	}
	
	
		// 视图创建完成后绑定输入框和按钮
		@Override
		public void onStart() {
			View parentView = getView(); // 取得视图
			// Rebuilt on every start; LogoutClickListener reads it through the fragment to clear
			// the login.
			prefs = new PreferenceStore(activity, "cn.evmerix.aishangtixue");
			oldPasswordInput = (EditText)parentView.findViewById(R.id.oldpassword);
			newPasswordInput = (EditText)parentView.findViewById(R.id.newpassword);
			confirmPasswordInput = (EditText)parentView.findViewById(R.id.confirmpassword);
			submitButton = (Button)parentView.findViewById(R.id.btnbcsave);
			submitButton.setOnClickListener(this);
			super.onStart(); 
		}
		
	/* 绑定点击事件 */
		
		@Override
		public void onClick(View v) {
			// 在这里执行点击事件  主要用 switch(id) 来判断
			switch (v.getId()) {
			case R.id.btnbcsave:
				validateAndSubmit();			//提交
				break;
			default:
				break;
			}
		}
		
	/* 处理验证及提交 */
		
		public void validateAndSubmit(){
			// The checks run in order and the first failure shows its toast and stops, e.g. old
			// "a" with new "abc12" (5 characters) fails the length check and nothing is sent.
			if(oldPasswordInput.getText().toString().equalsIgnoreCase("")){
				Toast.makeText(activity, "请输入您的旧密码！", Toast.LENGTH_LONG).show();
			}else if(newPasswordInput.getText().toString().equalsIgnoreCase("") || newPasswordInput.getText().toString().length() < 6){
				Toast.makeText(activity, "请输入您的新密码，或不少于 6 位！", Toast.LENGTH_LONG).show();
			}else if(confirmPasswordInput.getText().toString().equalsIgnoreCase("") || !confirmPasswordInput.getText().toString().equals(newPasswordInput.getText().toString())){
				Toast.makeText(activity, "请输入您的确认密码，或两次输入的密码不一致！", Toast.LENGTH_LONG).show();
			}else{
				submitChange();
			}
		}

		public void submitChange(){
			loadingDialog = LoadingDialogFactory.createLoadingDialog(activity, "");
			loadingDialog.show();
			// The stored idname prefix followed by the endpoint path.
			String url =  prefs.getString("idname", new String[] {""})	+ "index.php/Api/User/changePwd" ;	
			RequestParams params = new RequestParams();
			params.put("uid", prefs.getString("TX_Uid", new String[]{""}));
			params.put("key", prefs.getString("TX_key", new String[]{""}));
			params.put("pwd", newPasswordInput.getText().toString());
			// Both passwords are sent as typed, without trimming.
			params.put("oldpwd", oldPasswordInput.getText().toString());
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url, params, new ChangePasswordHandler(this));
		}
}
