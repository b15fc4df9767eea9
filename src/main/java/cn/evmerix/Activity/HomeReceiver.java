/*
 * A broadcast receiver for Home_SampleActivity that branches on the intent action. The first
 * action closes the loading dialog, reloads the page and then requests comments. The comment sync
 * later broadcasts under the second action.
 */
package cn.evmerix.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evmerix.adapter.CommentAdapter;
import cn.evmerix.cache.DatabaseHelper;

/**
 * Redraws the theme page from the database once its goods have been synced, then asks for the
 * comments; when the comments have been synced ("…B"), fills the comment list.
 */
class HomeReceiver extends BroadcastReceiver
{

	final Home_SampleActivity activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The filter admits only these two actions, so getAction() is never null here.
		if(intent.getAction().equals("cn.evmerix.Activity.Home_SampleActivity"))
		{
			// The dialog may be null. It is cancelled only when present.
			if(activity.loadingDialog != null)
				activity.loadingDialog.cancel();
			activity.loadData();
			// Called only after loadData, so the comment request always follows the goods reload.
			activity.requestComments();
		} else
		if(intent.getAction().equals("cn.evmerix.Activity.Home_SampleActivityB"))
		{
			// A new helper reads all T_Comment rows. Each broadcast builds a fresh adapter that
			// replaces any earlier one.
			activity.comments = new DatabaseHelper(activity).queryComments("select * from T_Comment", null);
			activity.commentAdapter = new CommentAdapter(activity, activity.comments);
			activity.commentList.setAdapter(activity.commentAdapter);
		}
	}

	HomeReceiver(Home_SampleActivity activity)
	{
		super();
		this.activity = activity;
	}
}
