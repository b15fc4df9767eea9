/*
 * Registration form that checks every field locally and then posts the new account to the server's
 * User/register endpoint. initViews binds the views, starts with the male radio button checked and
 * passes gender changes to GenderCheckedListener. Tapping the birthday icon opens a date picker
 * whose listeners receive this activity. Submit runs validateForm, whose nested checks stop with a
 * toast at the first failing field. Only a fully valid form reaches register, which shows a
 * loading dialog and sends the fields asynchronously to RegisterResponseHandler.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.LoadingDialogFactory;
import cn.evmerix.base.service.PreferenceStore;

public class RegisteredActivity extends Activity implements View.OnClickListener {

	private TextView titleText;

	private Button backButton;

	private EditText accountEdit, passwordEdit, confirmPasswordEdit,
			nicknameEdit, phoneEdit, emailEdit;

	private RadioGroup genderGroup;
	
	RadioButton maleButton, femaleButton;

	TextView birthdayText;
	
	private ImageView birthdayIcon;

	private Button submitButton;

	PreferenceStore prefs;

	Dialog loadingDialog;

	/**
	 * Sent unchanged by register; it starts as the value for the male button that initViews
	 * checks.
	 */
	String gender = "男";
	
	/**
	 * Stays empty until setTodayBirthday runs, and validateForm rejects the form while it is
	 * empty. The format is year.month.day without leading zeros.
	 */
	String birthday = "";

	private void initViews() {

		titleText = (TextView) findViewById(R.id.headerTitle);
		titleText.setText("注册");

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		accountEdit = (EditText) findViewById(R.id.account);
		passwordEdit = (EditText) findViewById(R.id.password);
		confirmPasswordEdit = (EditText) findViewById(R.id.confirmPassword);
		nicknameEdit = (EditText) findViewById(R.id.nickname);
		phoneEdit = (EditText) findViewById(R.id.registerPhone);
		emailEdit = (EditText) findViewById(R.id.email);

		genderGroup = (RadioGroup) findViewById(R.id.genderGroup);
		maleButton = (RadioButton) findViewById(R.id.maleButton);
		femaleButton = (RadioButton) findViewById(R.id.femaleButton);

		genderGroup.check(R.id.maleButton);
		genderGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));

		birthdayText = (TextView) findViewById(R.id.birthday);

		birthdayIcon = (ImageView) findViewById(R.id.birthdayIcon);
		birthdayIcon.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.registerSubmit);
		submitButton.setOnClickListener(this);

	}

	/**
	 * 校验表单数据是否合法
	 */
	public void validateForm() {
		// The checks run in this order: account at least 4 characters, password at least 6,
		// confirmation at least 6 and equal to the password, birthday set, nickname, an
		// 11-character phone number, then an email in valid form.
		if (!accountEdit.getText().toString().equalsIgnoreCase("")
				&& accountEdit.getText().toString().length() >= 4) {
			if (!passwordEdit.getText().toString().equalsIgnoreCase("")
					&& passwordEdit.getText().toString().length() >= 6) {
				if (!confirmPasswordEdit.getText().toString()
						.equalsIgnoreCase("")
						&& confirmPasswordEdit.getText().toString().length() >= 6) {

					// The comparison is exact and case-sensitive, unlike the emptiness checks
					// around it.
					if (passwordEdit.getText().toString()
							.equals(confirmPasswordEdit.getText().toString())) {

						if (!birthday.equalsIgnoreCase("")) {

							if (!nicknameEdit.getText().toString()
									.equalsIgnoreCase("")) {

								// Only the length is checked, so any 11 characters pass.
								if (!phoneEdit.getText().toString()
										.equalsIgnoreCase("")
										&& phoneEdit.getText().toString()
												.length() == 11) {

									if (!emailEdit.getText().toString()
											.equalsIgnoreCase("")) {

										if (emailEdit.getText().toString()
												.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {

											register();

										} else {
											Toast.makeText(this, "您输入的邮箱格式不对！",
													4000).show();
										}

									} else {
										Toast.makeText(this, "请输入邮箱地址！",
												4000).show();
									}
								} else {
									Toast.makeText(this,
											"请输入手机号码，且等于 11 位！", 4000)
											.show();
								}
							} else {
								Toast.makeText(this, "请输入昵称！", 4000).show();
							}
						} else {
							Toast.makeText(this, "请输入出生年月日！", 4000).show();
						}
					} else {
						Toast.makeText(this, "两次输入的密码不一致！", 4000).show();
					}
				} else {
					Toast.makeText(this, "请输入确认密码，且不少于6位！", 4000).show();
				}
			} else {
				Toast.makeText(this, "请输入密码，且不少于6位！", 4000).show();
			}
		} else {
			Toast.makeText(this, "请输入账号，且不少于4位！", 4000).show();
		}
	}

	/**
	 * @param message
	 *            提示信息
	 * @param code
	 *            服务器返回的 code
	 * @description 弹出 AlertDialog 提示用户信息
	 */
	public void showAlert(String message, int code) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(message);

		// The server code is passed on to RegisterAlertListener for use when "确定" is pressed.
		builder.setTitle("提示").setPositiveButton("确定",
				new RegisterAlertListener(this, code));

		builder.create().show();
	}

	// 注册提交
	public void register() {

		loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "");

		loadingDialog.show();

		// The base URL is the value StartActivity stores under "idname".
		String url = prefs.getString("idname", new String[] { "" })+"index.php/Api/User/register";

		RequestParams params = new RequestParams();

		params.put("accounts", accountEdit.getText().toString());
		params.put("pwd", passwordEdit.getText().toString());
		params.put("gender", gender);
		params.put("birthday", birthday);
		params.put("nickname", nicknameEdit.getText().toString());
		params.put("phone", phoneEdit.getText().toString());
		params.put("email", emailEdit.getText().toString());

		AsyncHttpClient httpClient = new AsyncHttpClient();

		httpClient.post(url, params, new RegisterResponseHandler(this));

	}
	
	/**
	 * 弹出 Date Picker
	 */
	public void showDatePicker() {

		LayoutInflater inflater = LayoutInflater.from(this);
		
		View dialogView = inflater.inflate(R.layout.birthday_picker, null);
		
		DatePicker datePicker = (DatePicker)dialogView.findViewById(R.id.datePicker);
		
		// Calling setTodayBirthday also sets birthday to today's date, so opening the picker is
		// enough to fill the field that validateForm requires.
		int[] todayBirthday = setTodayBirthday();
		
		int year = todayBirthday[0];
		
		// setTodayBirthday stores the month counted from 1; DatePicker.init expects it counted
		// from 0, so 1 is subtracted again.
		int monthOfYear = todayBirthday[1] - 1;
		
		int dayOfMonth = todayBirthday[2];
		
		datePicker.init(year, monthOfYear, dayOfMonth, new BirthdayChangeListener(this));
		
		
		new AlertDialog.Builder(this).setTitle("设置出生日期：").setView(dialogView)
				.setPositiveButton("确定", new BirthdayConfirmListener(this))
				.setNegativeButton("取消", new BirthdayCancelListener(this))
				.show();
		
	}
	
	// 获取当前日期信息，并作为默认生日
	public int[] setTodayBirthday() {

		int[] todayBirthday = new int[3];

		Calendar calendar = Calendar.getInstance();

		todayBirthday[0] = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January is stored as 1.
		todayBirthday[1] = calendar.get(Calendar.MONTH) + 1;
		todayBirthday[2] = calendar.get(Calendar.DATE);

		birthday = todayBirthday[0] + "." + todayBirthday[1] + "."
				+ todayBirthday[2];
		
		return todayBirthday;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:

			finish();

			break;

		case R.id.registerSubmit:

			validateForm();

			break;

		case R.id.birthdayIcon:

			showDatePicker();

			break;

		default:

			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires this call before setContentView; called afterwards, it throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.registered_layout);

		prefs = new PreferenceStore(this, "cn.evmerix.aishangtixue");

		initViews();

	}

}
