/*
 * Shows up to two images in a BannerView carousel. For the DIY style it loads the open and obverse
 * PNG files from fixed paths on external storage, adding each one that exists as a drawable.
 * Otherwise it adds the front and back image addresses from the intent extras when they are
 * non-empty. count tracks how many items were added, and the banner is set up to move and built
 * only when at least one was.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.PictureView.BannerView;
import cn.evmerix.util.ImageUtils;

import java.io.File;

public class Home_DIYBrowse extends Activity implements View.OnClickListener{

	private TextView titleText;
	private Button backButton;
	private BannerView pictureView;
	private String frontImg;
	private String backImg;
	private String style = "";
	private String openImagePath = "/sdcard/爱尚衣橱/open.png";
	private String obverseImagePath = "/sdcard/爱尚衣橱/obverse.png";
	/**
	 * Reset in onCreate and incremented once per added image, so it ends between 0 and 2.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_diy_browse);
		count = 0;
		loadImages();
	}


	private void loadImages(){
		Bundle b = getIntent().getExtras();
		frontImg = b.getString("front_img");
		backImg = b.getString("back_img");
		// The style comes from the extra named tyle; a value of DIY selects the local files over
		// the addresses.
		style = b.getString("tyle");
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("图片浏览");
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		pictureView = (BannerView) findViewById(R.id.picture_view);
		// The banner is put in DIY style whichever source the images come from.
		pictureView.setStyle("DIY");
		if (style.equals("DIY")) {

			if (new File(openImagePath).exists()) {
				count++;
				pictureView.addItem("", bitmapToDrawable(ImageUtils.loadBitmap(openImagePath)), "");
			}
			if (new File(obverseImagePath).exists()) {
				count++;
				pictureView.addItem("", bitmapToDrawable(ImageUtils.loadBitmap(obverseImagePath)), "");
			}
		}else{
			if (!frontImg.equals("")) {
				count++;
				// Remote images are passed as an address with no drawable; local ones as a
				// drawable with an empty address.
				pictureView.addItem("", null, frontImg);
			}
			if (!backImg.equals("")) {
				count++;
				pictureView.addItem("", null, backImg);
			}
		}
		
		// With no images, setCanMove, setMoveTime and initViews are all skipped, and the banner is
		// left unbuilt.
		if(count > 0){
		pictureView.setCanMove(true);
	
		pictureView.setMoveTime(2000);
		pictureView.initViews();
		}
		
	}
	public Drawable bitmapToDrawable(Bitmap bm){
		// Wraps a bitmap loaded from file so it can be handed to BannerView.addItem as a drawable.
		return new BitmapDrawable(bm);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:{
			finish();
		}
			break;
		default:
			break;
		}
		
	}

}
