/*
 * Caches one comment row's four widgets; CommentAdapter fills them when the row is inflated and
 * reuses them whenever the row is recycled.
 */
package cn.evmerix.adapter;

import android.widget.RatingBar;
import android.widget.TextView;

public class CommentViewHolder {
	final CommentAdapter adapter;
	
	public CommentViewHolder(CommentAdapter adapter) {
        this.adapter = adapter;
    }
	TextView name;
	
	TextView content;
	
	TextView time;
	
	RatingBar ratingBar;
}
