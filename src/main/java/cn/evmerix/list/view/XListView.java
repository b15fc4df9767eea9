/*
 * A ListView whose header row grows with a downward drag and whose footer text starts paging.
 * onTouchEvent only grows the header while the list is at its top. Releasing past refreshHeight
 * sets refreshing and calls onRefresh, and stopRefresh collapses the header again. A footer tap or
 * an idle scroll to the last row reaches startLoadMore, which sets loading and calls onLoadMore;
 * no further load starts until stopLoadMore. The list is its own scroll listener, so a caller's
 * listener is kept in scrollListener and every event is passed on to it.
 */
package cn.evmerix.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header at position 0 and a load-more footer that
 * setPullLoadEnable shows or hides. Pulling the header past its height and letting go calls
 * onRefresh; tapping the footer or scrolling to it calls onLoadMore. The stop methods reset them.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {
	/**
	 * Receives onRefresh and onLoadMore. Set it before the user can pull or reach the footer,
	 * because both calls go through it directly.
	 */
	private OnXListViewListener listener;
	/**
	 * The caller's listener. setOnScrollListener stores it here rather than replacing this view as
	 * the list's scroll listener.
	 */
	private OnScrollListener scrollListener;
	private TextView headerText;
	private TextView footerText;
	/**
	 * Pull distance that arms a refresh: 60 dp in pixels, so 120 px at density 2.0. While
	 * refreshing, the header stays at exactly this height.
	 */
	private int refreshHeight;
	/**
	 * -1 means no gesture is in progress; it is reset on up and on cancel.
	 */
	private float lastY = -1;
	/**
	 * True from the release that calls onRefresh until stopRefresh. It blocks a second onRefresh
	 * and keeps the refreshing label in place.
	 */
	private boolean refreshing;
	private boolean pullLoadEnable;
	/**
	 * True from onLoadMore until stopLoadMore, so repeated taps or idle scrolls cannot call
	 * onLoadMore twice.
	 */
	private boolean loading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText("下拉刷新");
		// The header text starts at height 0 and stays invisible until a drag grows it.
		// getHeaderHeight reads this same layout param.
		header.addView(headerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added with isSelectable false, so the header takes position 0 but is never clickable as
		// an item.
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		// Vertical padding is a quarter of refreshHeight, which is 15 dp on each side.
		footerText.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
		footerText.setText("查看更多");
		footerText.setOnClickListener(this);
		// Hidden until setPullLoadEnable(true) shows it.
		footerText.setVisibility(View.GONE);
		footer.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		// The super call registers this view itself, because the override below only stores a
		// listener in scrollListener.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(OnXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Overridden so a caller cannot unhook this view's own end-of-list check; the caller's
	 * listener still receives every event, forwarded.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	/** Shows (true) or hides the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Call this when a refresh finishes. Until then the header stays open at refreshHeight and no
	 * new refresh can start.
	 */
	public void stopRefresh() {
		refreshing = false;
		headerText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	/**
	 * Re-arms startLoadMore. Until it is called, footer taps and scrolls to the end are ignored.
	 */
	public void stopLoadMore() {
		loading = false;
		footerText.setText("查看更多");
	}

	private int getHeaderHeight() {
		// Reads the layout param rather than the measured height, so a value just set is seen
		// before the next layout pass.
		return headerText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		// Clamped at 0, so an upward drag never stores a negative height. For example, height 10
		// with deltaY -30 gives 10 + (int)(-16.7) = -6, which is stored as 0.
		lp.height = Math.max(height, 0);
		headerText.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Needs the footer enabled and no load already running; otherwise nothing happens.
		if (pullLoadEnable && !loading) {
			loading = true;
			footerText.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used so the list scrolling beneath the finger does not distort the
			// delta.
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move that arrives with no recorded down starts from its own position, with a delta
			// of 0.
			if (lastY == -1)
				lastY = ev.getRawY();
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Acts only at the top of the list, and only when the header is already open or the
			// finger moves down. An upward drag with a closed header falls through to normal
			// scrolling.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// the header grows slower than the finger moves
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / 1.8f));
				// While refreshing, the label stays on 正在刷新.... Otherwise it flips at
				// refreshHeight: with refreshHeight 120, each 90 px move adds 50 px, so after
				// three moves (150) it shows 松开刷新.
				if (!refreshing)
					headerText.setText(getHeaderHeight() > refreshHeight ? "松开刷新" : "下拉刷新");
				// Keeps the header row pinned at the top while it resizes.
				setSelection(0);
				// Returning without calling super consumes the move, so the list does not scroll
				// during the pull.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ends the gesture, so the next move measures from a new start.
			lastY = -1;
			if (getHeaderHeight() > 0) {
				// A release past refreshHeight starts exactly one refresh; a shorter pull just
				// closes the header.
				if (!refreshing && getHeaderHeight() > refreshHeight) {
					refreshing = true;
					headerText.setText("正在刷新...");
					listener.onRefresh();
				}
				// A running refresh holds the header at refreshHeight even when it was pulled
				// further; otherwise the header snaps back to 0.
				setHeaderHeight(refreshing ? refreshHeight : 0);
			}
			break;
		}
		// Downs, ups, cancels and moves outside the header still reach ListView, so clicks and
		// flings keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// Only the footer text has this listener, so this is a footer tap.
		startLoadMore();
	}

	/**
	 * getCount includes the header and footer rows, so the last position is the footer. An idle
	 * stop there calls startLoadMore, which still checks pullLoadEnable.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// scrolled to the end: the footer is the last visible row
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			startLoadMore();
		// Forwarded after the end-of-list check, so the caller's listener sees every state change.
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
