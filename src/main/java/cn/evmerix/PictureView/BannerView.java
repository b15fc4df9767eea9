/*
 * A FrameLayout that stacks a horizontally scrolling gallery under a bottom strip of title text
 * and page dots. Items are gathered into a list before any child view exists. initViews then
 * builds the gallery, strip, title and indicator and binds one ImageAdapter to that list. The view
 * is also the gallery's selection listener. Each selection maps the gallery position back to an
 * item index with modulo, and that index drives the dots, the title and the remembered ImageView.
 */
package cn.evmerix.PictureView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner view: a UGallery over the full width, with a bottom strip holding a hidden title and a
 * FlowIndicator.
 */
public class BannerView extends FrameLayout implements AdapterView.OnItemSelectedListener

{
    public boolean canMove = true;

    public TextView titleView;

    /**
     * Created in initViews with its count taken from items.size() at that moment; setSelection
     * then follows the gallery.
     */
    public FlowIndicator indicator;

    public int moveTime = 5000;
    private ImageView currentImageView;
    /**
     * Null until initViews runs.
     */
    public UGallery gallery;
    /**
     * ImageItem entries in gallery order. setStyle swaps in a new list object.
     */
    public List<ImageItem> items = new ArrayList<ImageItem>();
    public ImageAdapter adapter;
    private int screenWidth;
    private int screenHeight;
    /**
     * Item index of the last selection, already reduced modulo items.size(); it starts at 0.
     */
    public int galleryPosition = 0;
    String style; //样式
    private Context context;

    /**
     * Builds no children. Nothing shows until initViews is called.
     */
    public BannerView(Context context) {
        super(context);
        this.context = context;

        initScreenSize();

    }

    /**
     * Also builds no children. The screen size is read here as in the other constructor.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initScreenSize();


    }

    /**
     * Call once, after setStyle and all addItem calls. The adapter and the indicator count capture
     * the current items list here.
     */
    public void initViews() {
        this.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        gallery = new UGallery(this.context);
        // This view is the selection listener, which keeps the dots and the title in step with the
        // gallery.
        gallery.setOnItemSelectedListener(this);

        FrameLayout.LayoutParams gallerylp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added first, so the strip added next draws over the gallery's bottom edge; FrameLayout
        // draws later children on top.
        this.addView(gallery, gallerylp);

        LinearLayout linearLayout = new LinearLayout(
                context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the strip to the bottom of the frame.
        fl.gravity = Gravity.BOTTOM;
        this.addView(linearLayout, fl);

        titleView = new TextView(this.context);
        titleView.setGravity(Gravity.LEFT);
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        // GONE takes no space in the strip, so the indicator alone fills it while the title still
        // receives text.
        titleView.setVisibility(View.GONE);

        LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.3f);
        textlp.gravity = Gravity.CENTER;
        textlp.setMargins(10, 0, 10, 0);
        linearLayout.addView(titleView, textlp);

        indicator = new FlowIndicator(this.context);
        // The indicator gets the full screen width and 30 px height, and FlowIndicator centres its
        // dots within that width.
        LinearLayout.LayoutParams indicatorlp = new LinearLayout.LayoutParams(screenWidth, 30);
        indicatorlp.gravity = Gravity.CENTER;
        linearLayout.addView(indicator, indicatorlp);

        adapter = new ImageAdapter(this,this.context, items);
        // Runs on the same list the adapter received, so the dot count equals the item count at
        // this moment.
        indicator.setCount(items.size());
        gallery.setAdapter(adapter);



    }

    /**
     * Replaces items with a new empty list, dropping earlier addItem entries. Calling it after
     * initViews leaves the adapter on the old list.
     */
    public void setStyle(String style) {
        items = new ArrayList<ImageItem>();
        this.style = style;
    }

    public void addItem(String  title,  Drawable drawable, String url) {
        // Each item gets this view as its owner. Items added after initViews join the shared list
        // but do not change the indicator's count.
        items.add(new ImageItem(this, title, drawable, url));
    }

    /**
     * Called from both constructors, so the size is read once when the view is created.
     */
    public void initScreenSize() {
        //获取屏幕分辨率
        WindowManager winManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Pixel size of the default display. screenWidth later sets the indicator's width in
        // initViews.
        screenWidth = winManager.getDefaultDisplay().getWidth();
        screenHeight = winManager.getDefaultDisplay().getHeight();
    }

    public int  getGalleryPosition() {
        // Returns the item index, not the raw gallery position.
        return galleryPosition;
    }

    public ImageView getCurrentImageView() {

        // Null until the gallery has reported a selection.
        return currentImageView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        // Writes each child's class name to standard output and changes no state.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

            System.out.println("onItemSelected---"
                    + ((ViewGroup) view).getChildAt(i).getClass().getName());

        }

       // Relies on view being the RelativeLayout built by ImageAdapter, whose first child is the
       // ImageView.
       currentImageView = (ImageView) ((ViewGroup) view)
                .getChildAt(0);

        // Stores the real item index: gallery position 7 with 3 items gives 1.
        galleryPosition=position%items.size();
        // Uses the same modulo, so dot 1 lights for gallery position 7 when there are 3 items.
        indicator.setSelection(position % items.size());

        // The hidden title still gets text, so making titleView visible shows the current item's
        // title.
        titleView.setText(items.get(position % items.size()).title);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


        // Only prints the parent. The last selection, the dots and the title stay as they were.
        System.out.println(">>>>>>>>>>>>>%%%%%%%>>>>>>>>>>>>>>"+parent);


    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setMoveTime(int moveTime) {
        this.moveTime = moveTime;
    }
}
