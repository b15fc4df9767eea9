/*
 * A title-less activity that shows a payment result. onCreate inflates trading_success and sets
 * the title. It wires the back button to this class's onClick and fills the result text from the
 * launching intent.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.evmerix.aishangtixue.R;

/**
 * Shown after Alipay answers paid: the "result" extra given by PayResultHandler, and a back button
 * that closes the screen.
 */
public class TradingSuccessActivity extends Activity implements View.OnClickListener {

	private TextView titleText;
	private Button backButton;
	private TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects a feature request once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trading_success);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("支付结果");
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		resultText = (TextView) findViewById(R.id.result_text);
		// Expects the launching intent to carry extras with a "result" string.
		resultText.setText(getIntent().getExtras().getString("result"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		// Other ids do nothing; only the back button is wired here.
		default:
			break;
		}
	}
}
