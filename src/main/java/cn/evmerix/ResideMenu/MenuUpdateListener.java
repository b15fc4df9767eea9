/*
 * Receives the update check result; every status other than 0 is ignored.
 */
package cn.evmerix.ResideMenu;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class MenuUpdateListener
	implements UmengUpdateListener
{

	final MenuActivity activity;

	// 状态 0 表示有更新，弹出更新对话框
	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo)
	{
		switch(updateStatus)
		{
		default:
			break;

		case 0:
			// updateInfo from the check is passed unchanged to the dialog.
			UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
			break;
		}
	}

	MenuUpdateListener(MenuActivity activity)
	{
		this.activity = activity;
	}
}
