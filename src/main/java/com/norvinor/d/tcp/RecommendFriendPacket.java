/*
 * Parses an incoming friend recommendation from JSON text. "from", "to", "type" and "recommend"
 * are all required, but only the recommendation has a getter, and toJson returns the parsed object
 * itself.
 */
package com.norvinor.d.tcp;

import com.norvinor.protocol.PacketType;
import com.norvinor.protocol.SocketMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RecommendFriendPacket extends SocketMessage {
	JSONObject json = null;
	private final String from;
	private final String to;
	private final String recommendType;
	private final String recommend;

	public RecommendFriendPacket(String json) throws JSONException {
		super();
		this.type = PacketType.TCP_RECOMMAND_FRIEND;
		this.kind = 2;

		this.json = (JSONObject) new JSONTokener(json).nextValue();
		this.from = this.json.getString("from");
		this.to = this.json.getString("to");
		// The JSON "type" goes into recommendType so it does not collide with the inherited packet
		// type field set above.
		this.recommendType = this.json.getString("type");
		this.recommend = this.json.getString("recommend");
	}

	public String getRecommend() {
		return recommend;
	}

	@Override
	protected JSONObject toJson() {
		return json;
	}
}
