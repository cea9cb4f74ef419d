/*
 * Parses the time-sync reply from JSON text, turns its "utc" string into a Date with
 * CommonUtils.parseServerDate, and keeps the parsed object for toJson.
 */
package com.norvinor.d.tcp;

import java.util.Date;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;
import com.norvinor.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SyncTimeResponse extends SocketMessage {
	private Date time = null;
	JSONObject json = null;

	public SyncTimeResponse(String json) throws JSONException {
		super();
		this.type = PacketType.TCP_SYNC_TIME_RESPONSE;
		this.kind = 2;

		this.json = (JSONObject) new JSONTokener(json).nextValue();
		// A missing "utc" key makes getString throw JSONException before any date is parsed.
		this.time = CommonUtils.parseServerDate(this.json.getString("utc"));
	}

	public Date getTime() {
		return time;
	}

	@Override
	protected JSONObject toJson() {
		return json;
	}
}
