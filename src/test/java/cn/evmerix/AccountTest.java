/*
 * Robolectric tests that drive the real activities against the server at ApiServer.BASE. Each test
 * creates a fresh account with a time-based name and works the screens through clicks and typed
 * text. It then checks toasts, alerts, preferences, the cached profile table and the server's own
 * answer through post. Async results are awaited with waitFor rather than fixed sleeps, and the
 * helpers at the bottom wrap the repeated steps.
 */
package cn.evmerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evmerix.Activity.Data_EditorActivity;
import cn.evmerix.Activity.LoginActivity;
import cn.evmerix.Activity.RegisteredActivity;
import cn.evmerix.Activity.StartActivity;
import cn.evmerix.ResideMenu.MenuActivity;
import cn.evmerix.aishangtixue.R;
import cn.evmerix.cache.DatabaseHelper;
import shopserver.ApiServer;

/** Log in, register, profile, change password, log out, and the rules they rest on. */
public class AccountTest extends ShopTestCase {

	/** The menu's login button, Api/User/login, uid and key stored, OK returns to the menu showing the user. */
	@Test
	public void loginStoresKeyAndMenuShowsUser() throws Exception {
		// A fresh name on every run, so a rerun never hits the taken-name rule.
		String name = account();
		ActivityController<MenuActivity> menu = startMenu();
		View side = menu.get().getWindow().getDecorView();
		// Before login, the menu shows its login layout.
		assertEquals(View.VISIBLE, side.findViewById(R.id.loginLayout).getVisibility());
		side.findViewById(R.id.button_login).performClick();
		// Launches the screen the click asked for, using the intent that was started.
		LoginActivity login = launch(LoginActivity.class, nextStarted());
		type(login, R.id.username_input, name);
		type(login, R.id.password_input, "123456");
		login.findViewById(R.id.login_button).performClick();
		// The alert appears only after the login request returns.
		AlertDialog alert = alert("登录成功");
		// Calls getInfo with the stored credentials before OK is pressed, proving uid and key are
		// already saved when the success alert shows.
		JSONObject info = new JSONObject(post("index.php/Api/User/getInfo", auth()));
		assertEquals(name, info.getJSONObject("data").getString("name"));
		ok(alert);
		// Pressing OK closes the login screen.
		assertTrue(login.isFinishing());

		// The menu reloads the user on resume and sets the name asynchronously, hence waitFor.
		returnTo(menu);
		TextView user = (TextView) side.findViewById(R.id.tv_username);
		waitFor(() -> name.equals(user.getText().toString()));
		assertEquals(View.VISIBLE, user.getVisibility());
		// Once logged in, the login layout is gone.
		assertEquals(View.GONE, side.findViewById(R.id.loginLayout).getVisibility());
	}

	/** Login rules: empty account, then empty password, toast; a wrong password shows the server's message. */
	@Test
	public void loginNeedsBothFieldsAndRefusesWrongPassword() throws Exception {
		String name = account();
		LoginActivity login = launch(LoginActivity.class, new Intent());
		View ok = login.findViewById(R.id.login_button);
		// The account is checked first: with both fields empty, only the account toast shows.
		ok.performClick();
		assertEquals("请输入您的账号！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.username_input, name);
		ok.performClick();
		assertEquals("请输入您的密码！", ShadowToast.getTextOfLatestToast());
		// A correct account with a wrong password passes the local checks and reaches the server,
		// whose message comes back in an alert.
		type(login, R.id.password_input, "1234567");
		ok.performClick();
		ok(alert("用户名或密码错误"));
		// A refused login keeps the screen open and stores neither uid nor key, which read back as
		// empty strings.
		assertFalse(login.isFinishing());
		assertEquals("", pref("TX_Uid"));
		assertEquals("", pref("TX_key"));
	}

	/** LoginActivity's link, the form with gender and birthday picker, Api/User/register, OK closes. */
	@Test
	public void registerFromLoginLinkWithGenderAndBirthday() throws Exception {
		prefs().putString("idname", ApiServer.BASE); // as the splash stores it
		LoginActivity login = launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.register_text).performClick();
		RegisteredActivity form = launch(RegisteredActivity.class, nextStarted());
		// nanoTime modulo 10^8 leaves at most eight digits after reg, for example reg12345678.
		String name = "reg" + System.nanoTime() % 100000000;
		type(form, R.id.account, name);
		type(form, R.id.password, "654321");
		type(form, R.id.confirmPassword, "654321");
		type(form, R.id.nickname, "小红");
		type(form, R.id.registerPhone, "13900000002");
		type(form, R.id.email, "red@x.cn");
		form.findViewById(R.id.femaleButton).performClick();
		form.findViewById(R.id.birthdayIcon).performClick();
		// DatePicker months are zero-based, so month 5 below is June and the form shows 1995.6.20:
		// year.month.day without zero padding.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(1995, 5, 20);
		// Confirming the picker writes the date into the birthday field.
		press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("1995.6.20", ((TextView) form.findViewById(R.id.birthday)).getText().toString());
		form.findViewById(R.id.registerSubmit).performClick();
		ok(alert("注册成功"));
		assertTrue(form.isFinishing());

		// Logs in directly to get a key, then reads the profile to prove the form's values reached
		// the server.
		JSONObject key = new JSONObject(post("index.php/Api/User/login", "username=" + name + "&pwd=654321"))
				.getJSONObject("data");
		JSONObject info = new JSONObject(post("index.php/Api/User/getInfo",
				"uid=" + key.getString("uid") + "&key=" + key.getString("key"))).getJSONObject("data");
		// Choosing female stores gender "2".
		assertEquals(List.of("小红", "2", "13900000002", "red@x.cn"), List.of(info.getString("name"),
				info.getString("gender"), info.getString("phone"), info.getString("email")));
	}

	/** Register rules: each rule's toast in order (a cancelled picker sets no birthday); a taken name shows the server's message. */
	@Test
	public void registerRulesInOrderAndTakenName() throws Exception {
		String taken = account();
		RegisteredActivity form = launch(RegisteredActivity.class, new Intent());
		List<String> toasts = new ArrayList<String>();
		// Field and value pairs, applied one at a time with a submit after each. EditTexts get the
		// text; the birthday picker is answered 取消 or 确定. Each pair either still fails the same
		// rule or moves the failure on to the next rule.
		Object[] steps = { R.id.account, "abc", R.id.account, taken, R.id.password, "12345", R.id.password,
				"123456", R.id.confirmPassword, "12345", R.id.confirmPassword, "123457", R.id.confirmPassword,
				"123456", R.id.birthdayIcon, "取消", R.id.birthdayIcon, "确定", R.id.nickname, "n",
				R.id.registerPhone, "1380000000", R.id.registerPhone, "13800000000", R.id.email, "a@b" };
		// The first submit, with every field empty, gives the account toast.
		form.findViewById(R.id.registerSubmit).performClick();
		toasts.add(ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < steps.length; i += 2) {
			View field = form.findViewById((Integer) steps[i]);
			// The birthday icon is not an EditText, so it is clicked and its picker answered
			// instead.
			if (field instanceof EditText) {
				((EditText) field).setText((String) steps[i + 1]);
			} else {
				field.performClick();
				AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
				press(picker, steps[i + 1].equals("确定") ? DialogInterface.BUTTON_POSITIVE
						: DialogInterface.BUTTON_NEGATIVE);
			}
			form.findViewById(R.id.registerSubmit).performClick();
			toasts.add(ShadowToast.getTextOfLatestToast());
		}
		// Read against the steps: "abc" is under 4 characters. The taken name passes locally,
		// because the server checks it only at the end. "12345" is under 6. Confirm "12345" is too
		// short and "123457" does not match. A cancelled picker leaves the birthday empty. A
		// ten-digit phone fails the 11-digit rule, and "a@b" fails the email format.
		assertEquals(List.of("请输入账号，且不少于4位！", "请输入账号，且不少于4位！", "请输入密码，且不少于6位！",
				"请输入密码，且不少于6位！", "请输入确认密码，且不少于6位！", "请输入确认密码，且不少于6位！", "两次输入的密码不一致！",
				"请输入出生年月日！", "请输入出生年月日！", "请输入昵称！", "请输入手机号码，且等于 11 位！",
				"请输入手机号码，且等于 11 位！", "请输入邮箱地址！", "您输入的邮箱格式不对！"), toasts);
		// With every local rule met, only the server's taken-name answer remains, shown in an
		// alert.
		type(form, R.id.email, "a@b.cn");
		form.findViewById(R.id.registerSubmit).performClick();
		ok(alert("该用户名已被注册"));
		// The form stays open so another name can be tried.
		assertFalse(form.isFinishing());
	}

	/**
	 * Menu 我的资料 shows the profile, the editor is prefilled and names each empty field, updateInfo,
	 * and once getInfo reloaded, the menu and the profile page show the new values.
	 */
	@Test
	public void profileEditShowsInMenuAndProfilePage() throws Exception {
		String name = loggedInAccount();
		ActivityController<MenuActivity> menu = startMenu();
		View page = open(menu.get(), "我的资料");
		// The first four texts are the name, gender "1" shown as 男, the phone and the email, as
		// account() sent them.
		assertEquals(List.of(name, "男", "13800000001", "a@b.cn"), texts(page).subList(0, 4));
		// The editor opens prefilled with the current profile.
		page.findViewById(R.id.Pic_btn_data).performClick();
		Data_EditorActivity editor = launch(Data_EditorActivity.class, nextStarted());
		assertEquals(name, ((TextView) editor.findViewById(R.id.name)).getText().toString());
		assertEquals("13800000001", ((TextView) editor.findViewById(R.id.phone)).getText().toString());

		// Each field is cleared, then the loop submits and fills one field at a time, so each
		// submit fails on the next empty field, in order.
		int[] fields = { R.id.name, R.id.phone, R.id.post_code, R.id.area, R.id.address };
		String[] values = { "新名字", "13700000003", "200000", "上海市黄浦区", "南京路1号" };
		for (int field : fields)
			type(editor, field, "");
		List<String> toasts = new ArrayList<String>();
		for (int i = 0; i < fields.length; i++) {
			editor.findViewById(R.id.save_button).performClick();
			toasts.add(ShadowToast.getTextOfLatestToast());
			type(editor, fields[i], values[i]);
		}
		assertEquals(List.of("请输入您的姓名！", "请输入您的手机号码！", "请输入邮政编码！", "请输入所在区域！", "请输入详细地址！"),
				toasts);
		// Female changes the gender that the page later shows as 女.
		editor.findViewById(R.id.female).performClick();
		editor.findViewById(R.id.save_button).performClick();
		ok(alert("修改成功"));
		assertTrue(editor.isFinishing());

		// The menu reloads the profile on resume; the page reflects the new values once the menu's
		// name has changed.
		returnTo(menu);
		TextView user = (TextView) menu.get().getWindow().getDecorView().findViewById(R.id.tv_username);
		waitFor(() -> user.getText().toString().equals("新名字"));
		// The email stays as registered, and the fifth text is the new address.
		assertEquals(List.of("新名字", "女", "13700000003", "a@b.cn", "南京路1号"), texts(page).subList(0, 5));
	}

	/** Menu 重设密码, Api/User/changePwd, OK logs out and opens login, where the new password logs in. */
	@Test
	public void changedPasswordLogsOutAndNewOneLogsIn() throws Exception {
		String name = loggedInAccount();
		View page = open(startApp(), "重设密码");
		// The old password is the 123456 that account() registered.
		type(page, R.id.oldpassword, "123456");
		type(page, R.id.newpassword, "abcdef");
		type(page, R.id.confirmpassword, "abcdef");
		page.findViewById(R.id.btnbcsave).performClick();
		// Success clears uid and key before login opens.
		ok(alert("密码修改成功，请重新登录"));
		assertEquals("", pref("TX_Uid"));
		assertEquals("", pref("TX_key"));

		// The next started screen is login, opened with that intent.
		LoginActivity login = launch(LoginActivity.class, nextStarted());
		type(login, R.id.username_input, name);
		type(login, R.id.password_input, "abcdef");
		login.findViewById(R.id.login_button).performClick();
		// The alert is awaited so the key is saved before it is checked.
		alert("登录成功");
		assertFalse(pref("TX_key").isEmpty());
	}

	/**
	 * Change-password rules: the three checks' toasts in order; a wrong old password shows the server's message, a failed
	 * request a failure alert, and both keep the login.
	 */
	@Test
	public void changePasswordRulesAndWrongOldPassword() throws Exception {
		loggedInAccount();
		// Kept to prove later that neither failure replaced or cleared the key.
		String key = pref("TX_key");
		View page = open(startApp(), "重设密码");
		View save = page.findViewById(R.id.btnbcsave);
		// Three rows of old, new and confirm. All empty fails the old-password rule, a
		// five-character new password fails the length rule, and a differing confirm fails the
		// match rule.
		String[] steps = { "", "", "", "wrong99", "12345", "", "wrong99", "abcdef", "abcdeg" };
		List<String> toasts = new ArrayList<String>();
		for (int i = 0; i < steps.length; i += 3) {
			type(page, R.id.oldpassword, steps[i]);
			type(page, R.id.newpassword, steps[i + 1]);
			type(page, R.id.confirmpassword, steps[i + 2]);
			save.performClick();
			toasts.add(ShadowToast.getTextOfLatestToast());
		}
		assertEquals(List.of("请输入您的旧密码！", "请输入您的新密码，或不少于 6 位！", "请输入您的确认密码，或两次输入的密码不一致！"),
				toasts);
		// Now every local check passes, and the server refuses the wrong old password.
		type(page, R.id.confirmpassword, "abcdef");
		save.performClick();
		ok(alert("原密码错误"));
		prefs().putString("idname", ApiServer.BASE + "static/"); // a server that answers 404
		// The same form again, but the request now fails at the server and shows the generic
		// failure alert.
		save.performClick();
		ok(alert("密码修改失败，请稍后再试"));
		// After both failures, every dialog that was shown is closed, including any progress
		// dialog.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown.isShowing());
		// Neither failure logged out: the key is unchanged, no screen was started, and the server
		// still answers getInfo with code 0 for the old key.
		assertEquals(key, pref("TX_key"));
		assertEquals(null, nextStarted());
		assertEquals(0, new JSONObject(post("index.php/Api/User/getInfo", auth())).getInt("code"));
	}

	/** Menu 退出登录 clears uid, key and the cached profile, opens login; back on the menu the login buttons show. */
	@Test
	public void logoutClearsAccountAndMenuShowsLoginButtons() throws Exception {
		loggedInAccount();
		ActivityController<MenuActivity> menu = startMenu();
		View side = menu.get().getWindow().getDecorView();
		// Waits until the menu shows the user and exactly one profile row is cached, so logout has
		// something to clear.
		waitFor(() -> side.findViewById(R.id.tv_username).getVisibility() == View.VISIBLE
				&& profiles() == 1);
		// Opens the side menu before its item is tapped.
		side.findViewById(R.id.title_bar_left_menu).performClick();
		menuItem(menu.get().getWindow().getDecorView(), "退出登录").performClick();
		assertEquals("", pref("TX_Uid"));
		assertEquals("", pref("TX_key"));
		// The cached profile table is emptied.
		assertEquals(0, profiles());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Back on the menu, the resume shows the login buttons instead of a name.
		returnTo(menu);
		assertEquals(View.VISIBLE, side.findViewById(R.id.loginLayout).getVisibility());
		assertEquals(View.GONE, side.findViewById(R.id.tv_username).getVisibility());
	}

	// ---- helpers ----------------------------------------------------------------------------

	/** Registers a new account with the stand-in (not logged in here) and returns its name. */
	static String account() throws Exception {
		// Sets the server preference, as the splash does, before registering.
		prefs().putString("idname", ApiServer.BASE);
		// Time-based so that each call gives a new name.
		String name = "acc" + System.nanoTime() % 100000000;
		// Registers through the API with password 123456, gender 1 and the fixed phone and email
		// that other tests assert on.
		post("index.php/Api/User/register", "accounts=" + name + "&pwd=123456&gender=1&birthday=1990.1.1"
				+ "&nickname=" + name + "&phone=13800000001&email=a@b.cn");
		return name;
	}

	/** startApp(), keeping the menu's controller so the test can take it through pause and resume. */
	static ActivityController<MenuActivity> startMenu() {
		// Starts the launcher screen, then lets time pass for the splash to move on.
		launch(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		pass(2000);
		// setup takes the menu through create, start and resume, built from the intent the splash
		// started.
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, nextStarted()).setup();
		settle();
		return menu;
	}

	/** The screen the menu started has closed: the menu comes back to the front. */
	static void returnTo(ActivityController<MenuActivity> menu) {
		// Takes the menu through being covered and uncovered, so its restart and resume code runs.
		menu.pause().stop().restart().resume();
		settle();
	}

	/** Waits for the alert with the given message and returns it. */
	static AlertDialog alert(String message) {
		// Only the latest alert is matched, so an earlier alert with the same message does not
		// count once another has shown.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the dialog's button; the dialog hands the tap to its listener through the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs the queued listener before returning, so callers can assert straight after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void ok(AlertDialog dialog) {
		press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * One overload takes an activity and the other a fragment's page view. Both require the id to
	 * name an EditText, or the cast fails.
	 */
	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Rows of the cached profile. */
	static int profiles() {
		// Counts rows of T_PersonalInformation through the app's own DatabaseHelper; 0 means no
		// profile is cached.
		return new DatabaseHelper(RuntimeEnvironment.getApplication())
				.queryPersonalInfo("select * from T_PersonalInformation", null).size();
	}
}
