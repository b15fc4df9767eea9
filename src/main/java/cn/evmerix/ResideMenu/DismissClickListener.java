package cn.evmerix.ResideMenu;

import android.content.DialogInterface;

	/**
	 * Cancel button of the result alert. It only closes the dialog and leaves the login untouched.
	 */
	class DismissClickListener implements DialogInterface.OnClickListener {
		final ChangePasswordFragment fragment;

		DismissClickListener(ChangePasswordFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
		}
	}
