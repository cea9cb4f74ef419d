package com.norvinor.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Places (the lbs host): each user's last place as setgeo sent it, delgeo forgetting it, and the
 * users with a place, nearest first, around a point: all of them (of one gender when asked) or
 * the caller's friends. Distances are whole metres.
 */
class PlaceHandlers {
	private static final double EARTH_RADIUS_METRES = 6371000;

	private final ChatServer server;

	PlaceHandlers(ChatServer server) {
		this.server = server;
	}

	void install() {
		server.addHttpMethod("setgeo", this::setGeo);
		server.addHttpMethod("delgeo", this::delGeo);
		server.addHttpMethod("nearby", this::nearby);
		server.addHttpMethod("nearby_friends", this::nearbyFriends);
	}

	/**
	 * Without a gender in the request the profile's is kept.
	 */
	Object setGeo(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		Double latitude = number(call.body.get("latitude"));
		Double longitude = number(call.body.get("longitude"));
		if (latitude == null || longitude == null) {
			return ChatServer.failure(ChatServer.BAD_PROTO_ERROR, "latitude and longitude are numbers");
		}
		call.account.latitude = latitude;
		call.account.longitude = longitude;
		call.account.geoGender = call.string("gender") != null ? call.string("gender") : call.account.profile.get("gender");
		return ChatServer.success();
	}

	Object delGeo(HttpCall call) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		call.account.latitude = null;
		call.account.longitude = null;
		return ChatServer.success();
	}

	/**
	 * A null gender takes every gender.
	 */
	Object nearby(HttpCall call) {
		return around(call, call.string("gender"), false);
	}

	Object nearbyFriends(HttpCall call) {
		return around(call, null, true);
	}

	private Object around(HttpCall call, String gender, boolean friendsOnly) {
		if (call.account == null) {
			return ChatServer.failure(ChatServer.AUTH_ERROR, "auth failed");
		}
		Double latitude = number(call.body.get("latitude"));
		Double longitude = number(call.body.get("longitude"));
		if (latitude == null || longitude == null) {
			return ChatServer.failure(ChatServer.BAD_PROTO_ERROR, "latitude and longitude are numbers");
		}
		List<Map<String, Object>> geo = new ArrayList<Map<String, Object>>();
		for (Account account : server.accounts.values()) {
			Account.RosterEntry entry = call.account.roster.get(account.username);
			if (account == call.account || account.latitude == null || (gender != null && !gender.equals(account.geoGender))
					|| (friendsOnly && (entry == null || !"F".equals(entry.status)))) {
				continue;
			}
			long dist = Math.round(distance(latitude, longitude, account.latitude, account.longitude));
			geo.add(ChatServer.fields("username", account.username, "latitude", account.latitude, "longitude",
					account.longitude, "gender", account.geoGender, "dist", String.valueOf(dist)));
		}
		geo.sort((a, b) -> Long.compare(Long.parseLong((String) a.get("dist")), Long.parseLong((String) b.get("dist"))));
		Map<String, Object> reply = ChatServer.success();
		reply.put("geo", geo);
		return reply;
	}

	/**
	 * Great-circle distance in metres (haversine).
	 */
	private static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
		double dLatitude = Math.toRadians(latitude2 - latitude1);
		double dLongitude = Math.toRadians(longitude2 - longitude1);
		double a = Math.sin(dLatitude / 2) * Math.sin(dLatitude / 2) + Math.cos(Math.toRadians(latitude1))
				* Math.cos(Math.toRadians(latitude2)) * Math.sin(dLongitude / 2) * Math.sin(dLongitude / 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/**
	 * A JSON number, or a string holding one; null otherwise.
	 */
	private static Double number(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return value == null ? null : Double.valueOf(value.toString());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
