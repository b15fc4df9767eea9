/*
 * Share screen that posts a picture and a short text to Sina Weibo through the UMeng social
 * service. initViews reads the "tyle" extra and shows a preview. For DIY it is the first existing
 * local file, open before obverse; for any other type it is the bitmap held by AppCache. The share
 * button calls shareTo, which makes the same choice to attach the image, puts a fixed hashtag line
 * before the user's text and calls directShare. onPause and onResume report the screen to
 * MobclickAgent analytics.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.io.File;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.model.AppCache;
import cn.evmerix.util.ImageUtils;

public class SharingBoxActivity extends Activity implements View.OnClickListener {

	private TextView titleText;

	private Button backButton;

	private Button shareButton;

	private EditText contentEdit;

	private ImageView previewImage;

	private String type;

	private String openImagePath = "/sdcard/爱尚衣橱/open.png";

	private String obverseImagePath = "/sdcard/爱尚衣橱/obverse.png";

	/**
	 * One service instance is created with the activity under the "com.umeng.share" descriptor,
	 * and only shareTo uses it.
	 */
	final UMSocialService socialService = UMServiceFactory
			.getUMSocialService("com.umeng.share",
					RequestType.SOCIAL);
	public void initViews() {

		type = getIntent().getExtras().getString("tyle");

		titleText = (TextView) findViewById(R.id.headerTitle);
		titleText.setText("微博分享");

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		shareButton = (Button) findViewById(R.id.send);
		shareButton.setText("分享");
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);

		previewImage = (ImageView) findViewById(R.id.preview);

		if (type.equals("DIY")) {
			if (new File(openImagePath).exists()) {
				previewImage.setImageBitmap(ImageUtils
						.loadBitmap(openImagePath));
			} else if (new File(obverseImagePath).exists()) {
				previewImage.setImageBitmap(ImageUtils
						.loadBitmap(obverseImagePath));
			} else {
				Toast.makeText(this, "请选择图片搭配！", Toast.LENGTH_LONG).show();
			}

		} else {
			previewImage.setImageBitmap(AppCache.getShareBitmap());
		}

		contentEdit = (EditText) findViewById(R.id.input);

	}

	public void shareTo(SHARE_MEDIA platform) {

		// The fixed prefix always comes first, so an empty input shares only the prefix.
		socialService.setShareContent("#爱尚T恤#定制你的专属T恤！"+ contentEdit.getText().toString());

		// For DIY the local files are shared, as in the preview; other types share the AppCache
		// preview bitmap.
		if (type.equals("DIY")) {
			if (new File(openImagePath).exists()) {
				socialService.setShareImage(new UMImage(this, ImageUtils
						.compressBitmap(ImageUtils.loadBitmap(openImagePath))));
			} else if (new File(obverseImagePath).exists()) {
				socialService.setShareImage(new UMImage(this, ImageUtils
						.compressBitmap(ImageUtils.loadBitmap(obverseImagePath))));
			} else {
				Toast.makeText(this, "请选择图片搭配！", Toast.LENGTH_LONG).show();
			}

		} else {

			socialService.setShareImage(new UMImage(this, AppCache
					.getShareBitmap()));

		}

		// The post goes straight to the given platform; onClick always passes SINA.
		socialService.directShare(this,
				platform, new ShareResponseListener(this));

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.send:

			shareTo(SHARE_MEDIA.SINA);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires this call before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.sharing_box_layout);

		initViews();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
