/*
 * Lets the user rate and review a purchased item. onCreate loads the layout and the preference
 * store, and initViews reads the order number, product name, price and image address from the
 * launching intent and fills the header. The submit button calls submitComment. That method posts
 * the user id, key, order number, star rating and text to the addComment endpoint under the stored
 * base address, or shows a toast if the text is empty. The rating field starts at 4 and is the
 * value sent as the star; the rating bar's listener is given this activity.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.ImageLoaderHelper;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.base.service.RequestHelper;

import com.loopj.android.http.RequestParams;

public class CommentActivity extends Activity implements View.OnClickListener {

	private Button backButton;
	private TextView titleText;
	private ImageView productImage;
	private TextView orderNoText;
	private TextView priceText;
	private RatingBar ratingBar;
	private EditText contentEdit;
	private Button submitButton;
	private String orderSn;
	private String productName;
	private String price;
	private String imageUrl;
	/**
	 * Sent as the star parameter. Double-to-string concatenation keeps the decimal, so the default
	 * 4 posts as "4.0".
	 */
	double rating = 4;
	private PreferenceStore prefs;
	private TextView productNameText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_activity);
		// Created before any click can reach submitComment, which reads the base address, uid and
		// key from this store.
		prefs = new PreferenceStore(this,"cn.evmerix.aishangtixue");
		initViews();
	}
	
	private void initViews(){
		// The intent must carry extras, since getExtras returns null for one without any. The keys
		// read are order_sn, name, Price (capital P) and url.
		Bundle b = getIntent().getExtras();
		orderSn = b.getString("order_sn");
		productName = b.getString("name");
		price = b.getString("Price");
		imageUrl = b.getString("url");
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("发表评论");
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		productImage = (ImageView) findViewById(R.id.product_image);
		productNameText = (TextView) findViewById(R.id.product_name);
		orderNoText = (TextView) findViewById(R.id.order_no);
		priceText = (TextView) findViewById(R.id.price);
		ratingBar = (RatingBar) findViewById(R.id.item_rb);
		contentEdit = (EditText) findViewById(R.id.comment_content);
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		
		productImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		ImageLoaderHelper.displayImage(imageUrl, productImage);
		productNameText.setText(productName);
		// The stored price string is shown after a yuan sign as is, with no number formatting.
		priceText.setText("￥"+price);
		orderNoText.setText("订单号："+orderSn);
		
		ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(CommentActivity.this));

	}
	/**
	 * 提交评论信息
	 */
	public void submitComment() {
		// Only an exactly empty string is rejected; text made of spaces alone is still posted.
		if(!contentEdit.getText().toString().equals("")){
			// The base address stored under idname is joined directly to the API path, so it must
			// already end with a slash.
			String url = prefs.getString("idname", new String[]{""}) +"index.php/Api/Txu/addComment";
			RequestParams params = new RequestParams();
			params.put("uid", prefs.getString("TX_Uid", new String[]{""}));
			params.put("key", prefs.getString("TX_key", new String[]{""}));
			params.put("order_sn", orderSn);
			params.put("star", rating+"");
			params.put("content", contentEdit.getText().toString());
			// The request is handed to RequestHelper with this activity as context; nothing in
			// this method waits for or reads the reply.
			RequestHelper.postWithLoading(params,url,this,null,1,null);
		}else{
			Toast.makeText(CommentActivity.this, "请输入评价内容！", Toast.LENGTH_LONG).show();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:{
			finish();
		}
			break;
		case R.id.submit_button:{
			submitComment();
		}
			break;
		default:
			break;
		}	
	}
}
