/*
 * A rating listener that copies every rating change into CommentActivity.rating, whether the user
 * or the code made it.
 */
package cn.evmerix.Activity;

import android.widget.RatingBar;

/**
 * Keeps the comment screen's star value in step with its rating bar.
 */
class RatingChangeListener implements RatingBar.OnRatingBarChangeListener
{

	final CommentActivity activity;

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
	{
		activity.rating = rating;
	}

	RatingChangeListener(CommentActivity commentactivity)
	{
		activity = commentactivity;
	}
}
