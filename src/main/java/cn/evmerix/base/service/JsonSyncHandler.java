/*
 * JSON response handler for DataSyncManager: when the reply's code is 0, it clears the table named
 * at construction and passes the reply text to one of three sync methods chosen by that name. Any
 * other code does nothing.
 */
package cn.evmerix.base.service;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class JsonSyncHandler extends JsonHttpResponseHandler {
	private final String table;
	final DataSyncManager owner;

	JsonSyncHandler(DataSyncManager owner, String table) {
		this.owner = owner;
		this.table = table;

	}

	@Override
	public void onSuccess(JSONObject json) {
		try {
			// Re-parses a copy from the reply's text, and the same text is what the sync methods
			// receive.
			JSONObject response = new JSONObject(json.toString());
			int code = response.optInt("code");

			if (code == 0) {
				this.owner.clearTable(this.table);
				if (this.table.equals("T_SampleData")) {
					this.owner.syncSampleData(json.toString());

				} else if (this.table.equals("T_Comment")) {

					this.owner.syncComments(json.toString());

				} else {
					// Any other flag is the DIY style request, whose reply holds the DIY data.
					this.owner.syncDiyData(json.toString());
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
