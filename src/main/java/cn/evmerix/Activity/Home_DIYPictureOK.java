/*
 * Displays a finished outfit picture. It sets the title, gives the back button a BackClickListener
 * built with this activity, and shows the bitmap held in AppCache's shared slot.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.model.AppCache;

public class Home_DIYPictureOK extends Activity {

	private TextView titleText;
	private Button backButton;
	private ImageView resultImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_diy_picture_ok);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("查看搭配图");
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new BackClickListener(this));
		resultImage = (ImageView) findViewById(R.id.resultImage);
		// The bitmap must be placed in AppCache before this activity starts; it is read once here
		// and not refreshed afterwards.
		resultImage.setImageBitmap(AppCache.getShareBitmap());
	}
}
