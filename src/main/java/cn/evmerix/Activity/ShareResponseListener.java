/*
 * An Umeng SNS post listener for SharingBoxActivity. onStart does nothing, and onComplete shows a
 * short toast chosen by the status code.
 */
package cn.evmerix.Activity;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Result of the Weibo share: status 200 means shared; anything else failed.
 */
class ShareResponseListener implements SocializeListeners.SnsPostListener
{

	final SharingBoxActivity activity;

	@Override
	public void onStart()
	{
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity)
	{
		// Only exactly 200 counts as success; every other code gets the failure toast.
		if(stCode == 200)
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
	}

	ShareResponseListener(SharingBoxActivity sharingboxactivity)
	{
		activity = sharingboxactivity;
	}
}
