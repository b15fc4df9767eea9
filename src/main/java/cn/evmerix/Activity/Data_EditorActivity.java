/*
 * Edits the user's profile. initViews wires the gender radio group, five text fields and the save
 * button, then loadUserInfo fills them from the first row of the local T_PersonalInformation table
 * if one exists. Pressing save runs validateInput, which checks nickname, phone, zip code, area
 * and address in that order and toasts about the first empty one. Only when all five are filled
 * does submitInfo show a loading dialog and post them, with gender, uid and key, to the updateInfo
 * endpoint. The gender field holds "1" or "2" and is the value sent; the reply goes to
 * UpdateInfoHandler.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.DataSyncService;
import cn.evmerix.base.service.LoadingDialogFactory;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.cache.DatabaseHelper;
import cn.evmerix.model.PersonalInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class Data_EditorActivity extends Activity implements View.OnClickListener {

	private TextView titleText;
	private Button backButton;
	private RadioGroup genderGroup;
	RadioButton maleButton;
	RadioButton femaleButton;
	private EditText nicknameEdit;
	private EditText phoneEdit;
	private EditText zipcodeEdit;
	private EditText areaEdit;
	private EditText addressEdit;
	private Button saveButton;
	PreferenceStore prefs;
	/**
	 * Kept as a field so the dialog stays reachable after submitInfo returns while the request is
	 * still in flight.
	 */
	Dialog progressDialog;
	DataSyncService helper;
	/**
	 * Starts as "1" to match the male button that initViews checks by default.
	 */
	String gender = "1";
	private List<PersonalInfo> userInfoList = new ArrayList<PersonalInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.data_edit_activity);
		prefs = new PreferenceStore(this,"cn.evmerix.aishangtixue");
		initViews();
	}
	/**
	 * 初始化界面控件
	 */
	private void initViews(){
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("修改资料");
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		genderGroup = (RadioGroup) findViewById(R.id.gender_rg);
		maleButton = (RadioButton) findViewById(R.id.male);
		femaleButton = (RadioButton) findViewById(R.id.female);
		// Checked before the listener is attached, so this default selection is not reported to
		// RadioCheckedListener.
		genderGroup.check(R.id.male);
		genderGroup.setOnCheckedChangeListener(new RadioCheckedListener(this));
		
		nicknameEdit = (EditText) findViewById(R.id.name);
		phoneEdit = (EditText) findViewById(R.id.phone);
		zipcodeEdit = (EditText) findViewById(R.id.post_code);
		areaEdit = (EditText) findViewById(R.id.area);
		addressEdit = (EditText) findViewById(R.id.address);
		
		saveButton = (Button) findViewById(R.id.save_button);
		saveButton.setOnClickListener(this);
		// Runs last because it writes into the fields found above.
		loadUserInfo();
	}
	
	public void loadUserInfo(){
		// Only the first row is used. With no rows the fields stay empty and gender stays "1".
		userInfoList = new DatabaseHelper(this).queryPersonalInfo("select * from T_PersonalInformation",null);
		if (userInfoList.size()>0) {
			PersonalInfo uinfo = userInfoList.get(0);
			nicknameEdit.setText(uinfo.getName());
			phoneEdit.setText(uinfo.getPhone());
			zipcodeEdit.setText(uinfo.getZipcode());
			areaEdit.setText(uinfo.getArea());
			addressEdit.setText(uinfo.getAddress());
			// Any value other than "1", whether "2" or an unknown code, maps to female and "2".
			if (uinfo.getGender().equals("1")) {
				gender = "1";
				genderGroup.check(R.id.male);
			}else{
				gender = "2";
				genderGroup.check(R.id.female);
			}
		}
	}
	
	/**
	 * code is the server's reply code, passed through to AlertClickListener unchanged, so the
	 * button can act on it.
	 */
	public void showAlertDialog(String msg,int code){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle("提示").setPositiveButton("确定", new AlertClickListener(this,code));
		builder.create().show();
		
	}
	
	public void validateInput(){
		// Comparing with "" ignoring case works like plain equals here: only a zero-length string
		// matches, so a field of spaces passes.
		if (!nicknameEdit.getText().toString().equalsIgnoreCase("")) {
			if (!phoneEdit.getText().toString().equalsIgnoreCase("")) {
				if (!zipcodeEdit.getText().toString().equalsIgnoreCase("")) {
					if (!areaEdit.getText().toString().equalsIgnoreCase("")) {
						if (!addressEdit.getText().toString().equalsIgnoreCase("")) {
							submitInfo();
						}else{
							Toast.makeText(this, "请输入详细地址！", 4000).show();
						}
					}else{
						Toast.makeText(this, "请输入所在区域！", 4000).show();
					}
				}else{
					Toast.makeText(this, "请输入邮政编码！", 4000).show();
				}
				
			}else{
				Toast.makeText(this, "请输入您的手机号码！", 4000).show();
			}
			
		}else{
			Toast.makeText(this, "请输入您的姓名！", 4000).show();
		}
		
	}
	
	public void submitInfo(){
		 // Shown before the request starts, so it covers the whole round trip.
		 progressDialog = LoadingDialogFactory.createLoadingDialog(this, "");
		 progressDialog.show();
		String url = prefs.getString("idname", new String[]{""}) +"index.php/Api/User/updateInfo";
		RequestParams params = new RequestParams();
		params.put("uid", prefs.getString("TX_Uid", new String[]{""}));
		params.put("key", prefs.getString("TX_key", new String[]{""}));
		
		// Sends the current gender field, "1" or "2", rather than reading the radio buttons
		// directly.
		params.put("gender", gender);
		params.put("phone", phoneEdit.getText().toString());
		params.put("zipcode", zipcodeEdit.getText().toString());
		params.put("area", areaEdit.getText().toString());
		params.put("address", addressEdit.getText().toString());
		params.put("nickname", nicknameEdit.getText().toString());
		AsyncHttpClient client = new AsyncHttpClient();
		// The post is asynchronous. This method returns at once, and the reply goes to
		// UpdateInfoHandler, which is given this activity.
		client.post(url, params, new UpdateInfoHandler(this) );
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:{
			finish();
			}
			break;
		case R.id.save_button:{
				validateInput();
			}	
			break;
		default:
			break;
		}
		
	}
}
