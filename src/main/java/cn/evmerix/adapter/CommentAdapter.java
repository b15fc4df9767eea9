/*
 * Shows comments in a list. getView inflates a row once, caches its widgets in a CommentViewHolder
 * stored as the view's tag, and on each call fills those widgets from the CommentItem at that
 * position. The constructor keeps the list reference it is given, so getCount reads that list as
 * it stands when the list view lays out.
 */
package cn.evmerix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.model.CommentItem;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only points at the holder of the row being bound at
     * that moment.
     */
    private CommentViewHolder holder;
    List<CommentItem> comments = new ArrayList<CommentItem>();
    
    public CommentAdapter(Context context,List<CommentItem> comments){
    	this.comments = comments;
    	this.inflater = LayoutInflater.from(context);
    }
    
    // 解析 评论里面的星星
    private double parseRating(String starText){
    	// An empty star string gives 0 and the bar shows no stars. Any other text must parse as a
    	// number, for example "4.5" becomes 4.5.
    	double rating = 0;
    	if(!starText.equalsIgnoreCase("")){
    		rating = Double.parseDouble(starText);
    	}
    	return rating;
    }
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated and has its widgets looked up; a recycled row already
		// carries its holder as its tag.
		if(convertView ==null){
			convertView = inflater.inflate(R.layout.fragment_comment_item, null);
			holder = new CommentViewHolder(this);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.content = (TextView) convertView.findViewById(R
					.id.user_comment_content);
			holder.time = (TextView) convertView.findViewById(R
					.id.user_comment_time);
			holder.ratingBar = (RatingBar)convertView.findViewById(R.id.user_comment_rb);
			convertView.setTag(holder);
		}else{
			holder = (CommentViewHolder) convertView.getTag();
		}
		CommentItem comment = this.comments.get(position);
		holder.name.setText(comment.getUsername());
		holder.content.setText(comment.getContent());
		holder.time.setText(comment.getCreateTime());
		// The star value is stored as text, so it is converted here and narrowed to float for the
		// rating bar.
		double rating = parseRating(comment.getStar());
		holder.ratingBar.setRating((float)rating);
		return convertView;
	}
}
