package cn.evmerix.base.service;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a sync response for one local table. A missing "code" reads as 0 through optInt, so it
 * is treated as success. Then the table is cleared before new rows are written.
 */
class JsonSyncHandler extends JsonHttpResponseHandler {
	private final String table;
	final DataSyncManager owner;

	JsonSyncHandler(DataSyncManager paramDataSyncManager, String paramString) {
		this.owner = paramDataSyncManager;
		this.table = paramString;

	}

	@Override
	public void onSuccess(JSONObject paramJSONObject) {
		try {
			JSONObject response = new JSONObject(paramJSONObject.toString());
			int intcode = response.optInt("code");

			if (intcode == 0) {
				this.owner.clearTable(this.table);
				if (this.table.equals("T_SampleData")) {
					this.owner.syncSampleData(paramJSONObject.toString());

				} else if (this.table.equals("T_Comment")) {

					this.owner.syncComments(paramJSONObject.toString());

				} else {
					// Any other flag is the DIY style request, whose reply holds the DIY data.
					this.owner.syncDiyData(paramJSONObject.toString());
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
