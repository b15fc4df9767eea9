/*
 * OK button of the change-password alert; whether it logs out depends on the code it was built
 * with.
 */
package cn.evmerix.ResideMenu;

import android.content.DialogInterface;
import android.content.Intent;

import cn.evmerix.Activity.LoginActivity;

	class LogoutClickListener implements DialogInterface.OnClickListener {
		final ChangePasswordFragment fragment;
		private final int code;

		LogoutClickListener(ChangePasswordFragment fragment, int code)
		{
			this.fragment = fragment;
			this.code = code;
		}

		// code 为 0 时清除登录信息并跳转到登录页
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if(code == 0)
			{
				// MenuPopupClickListener treats an empty TX_Uid as logged out, so afterwards the
				// menu sends the user to login.
				fragment.prefs.putString("TX_Uid", "");
				fragment.prefs.putString("TX_key", "");
				Intent intent = new Intent();
				intent.setClass(fragment.activity, LoginActivity.class);
				fragment.startActivityForResult(intent, 0);
			}
			dialog.dismiss();
		}
	}
