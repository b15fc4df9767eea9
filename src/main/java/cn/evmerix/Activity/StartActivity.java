/*
 * Splash screen that prepares local storage and the server base URL, then hands off after a delay.
 * The tables are created first, and home_url is stored under "idname", which the order and
 * register screens put in front of their API paths. StartDelayRunnable runs on the main thread
 * 2000 ms later.
 */
package cn.evmerix.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import cn.evmerix.aishangtixue.R;
import cn.evmerix.base.service.PreferenceStore;
import cn.evmerix.cache.DatabaseHelper;

public class StartActivity extends Activity {

	private PreferenceStore prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_layout);
		
		DatabaseHelper sqlHelper = new DatabaseHelper(this);
		sqlHelper.createTables();
		
		prefs = new PreferenceStore(this, "cn.evmerix.aishangtixue");

		prefs.putString("idname", getString(R.string.home_url));
		

		Handler handler = new Handler();
		handler.postDelayed(new StartDelayRunnable(this), 2000);
	}
}
