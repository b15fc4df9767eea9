/*
 * Opens the bottom avatar-source popup for a logged-in user, and the login page otherwise.
 */
package cn.evmerix.ResideMenu;

import android.view.Gravity;
import android.view.View;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.ui.ImageHelper;

class MenuPopupClickListener
	implements android.view.View.OnClickListener
{

	final MenuActivity activity;

	// 已登录时弹出底部窗口，否则跳转到登录页
	@Override
	public void onClick(View v)
	{
		// An empty stored TX_Uid counts as logged out, which is what LogoutClickListener writes.
		if(!activity.prefs.getString("TX_Uid", new String[] {
	"" }).equals(""))
		{
			// A new helper on each click, stored on the activity with its
			// avatarSourceClickListener.
			activity.imageHelper = new ImageHelper(activity, activity.avatarSourceClickListener, null);
			// Anchored to the side menu view, centred at the bottom with no offset.
			activity.imageHelper.showAtLocation((View) activity.findViewById(R.id.sidemenu), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else
		{
			activity.startActivityByName("LoginActivity");
		}
	}

	MenuPopupClickListener(MenuActivity activity)
	{
		this.activity = activity;
	}
}
