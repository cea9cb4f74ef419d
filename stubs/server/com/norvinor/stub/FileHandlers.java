package com.norvinor.stub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The file, upgrade, FAQ and log hosts: uploads (multipart/form-data, the file in part
 * "uploadfile") kept and served back by GET at the url the reply gives, the upgrade offer, the FAQ
 * page of each language, and log uploads kept for tests to read.
 */
class FileHandlers {
	private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

	private final ChatServer server;

	FileHandlers(ChatServer server) {
		this.server = server;
	}

	void install() {
		for (String kind : new String[] { "audio", "image", "photo", "share" }) {
			server.addHttpMethod("upload/" + kind, this::upload);
		}
		server.addHttpMethod("upload/log", this::uploadLog);
		server.addHttpMethod("files/", this::file);
		server.addHttpMethod("upgrade", this::upgrade);
		server.addHttpMethod("faq_", this::faq);
	}

	Object upload(HttpCall call) {
		if (call.account == null) {
			return ChatServer.fields("result", "fail", "reason", "auth failed");
		}
		byte[] data = parts(call).get("uploadfile");
		if (data == null) {
			return ChatServer.fields("result", "fail", "reason", "no uploadfile");
		}
		String url = server.saveFile(data);
		ChatServer.log(call.method + " from " + call.account.username + ": " + data.length + " bytes at " + url);
		return ChatServer.fields("result", "ok", "url", url);
	}

	/**
	 * Needs no login: the app sends crash logs with whatever account it last had.
	 */
	Object uploadLog(HttpCall call) {
		Map<String, byte[]> parts = parts(call);
		if (parts.get("uploadfile") == null) {
			return ChatServer.fields("result", "fail", "reason", "no uploadfile");
		}
		String id = String.valueOf(server.uploadedLogs.size() + 1);
		Map<String, Object> log = ChatServer.fields("id", id);
		for (String name : new String[] { "username", "device", "version", "type", "uploadfile" }) {
			log.put(name, parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : "");
		}
		server.uploadedLogs.add(log);
		ChatServer.log("log " + id + " uploaded by " + log.get("username"));
		return ChatServer.fields("result", "ok", "id", id);
	}

	/**
	 * "files/&lt;id&gt;"; an unknown id is 404.
	 */
	Object file(HttpCall call) {
		byte[] data = server.files.get(call.method.substring("files/".length()));
		if (data != null) {
			call.exchange.getResponseHeaders().set("Content-type", "application/octet-stream");
		}
		return data;
	}

	Object upgrade(HttpCall call) {
		Map<String, Object> reply = ChatServer.success();
		reply.put("version", String.valueOf(server.latestVersion));
		reply.put("url", server.upgradeUrl);
		reply.put("desc", server.upgradeDesc);
		return reply;
	}

	/**
	 * "faq_&lt;lang&gt;", the page in that language.
	 */
	Object faq(HttpCall call) {
		String lang = call.method.substring("faq_".length()).replaceAll("[^A-Za-z_-]", "");
		call.exchange.getResponseHeaders().set("Content-type", "text/html; charset=utf-8");
		return ("<!DOCTYPE html>\n<html lang=\"" + lang + "\"><head><meta charset=\"utf-8\"><title>FAQ</title></head>"
				+ "<body><h1>FAQ</h1></body></html>\n").getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The parts of a multipart/form-data body by name; empty when the body is not one.
	 */
	private static Map<String, byte[]> parts(HttpCall call) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		String type = call.exchange.getRequestHeaders().getFirst("Content-type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		String boundary = type.substring(at + "boundary=".length()).split(";")[0].trim().replace("\"", "");
		// every delimiter but the first follows a CRLF, so one is put before the body
		byte[] body = new byte[call.raw.length + 2];
		body[0] = '\r';
		body[1] = '\n';
		System.arraycopy(call.raw, 0, body, 2, call.raw.length);
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int position = indexOf(body, delimiter, 0);
		while (position >= 0) {
			int start = position + delimiter.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headersAt = indexOf(body, headersEnd, start);
			int next = headersAt < 0 ? -1 : indexOf(body, delimiter, headersAt + headersEnd.length);
			if (next < 0) {
				break;
			}
			Matcher name = PART_NAME.matcher(new String(body, start, headersAt - start, StandardCharsets.UTF_8));
			if (name.find()) {
				parts.put(name.group(1), Arrays.copyOfRange(body, headersAt + headersEnd.length, next));
			}
			position = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = from; i + pattern.length <= data.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}
}
