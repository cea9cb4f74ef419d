/*
 * ACRA report sender that turns a crash report into an upload request. send builds a stable crash
 * ID from the stack trace, a body of report fields plus message statistics, a version label and a
 * platform tag, then saves the same values as the last crash in the app configuration before
 * passing the request to HttpRequestSender. Reports are dropped while the configured username is
 * empty or app.isComplete() is false.
 */
package com.norvinor.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norvinor.MainApplication;
import com.norvinor.d.request.UploadLogRequest;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.net.ServerManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.acra.ACRA;
import org.acra.ACRAConstants;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;

public class CrashReportSender implements ReportSender {

	/**
	 * The pattern has no colons, so its output can serve as the base of a file name.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.US);
	private final MainApplication app;

	public CrashReportSender(MainApplication application) {
		this.app = application;
	}

	@Override
	public void send(CrashReportData report) {
		if (TextUtils.isEmpty(app.getConfigurations().getUsername())) {
			return;
		}

		if (!app.isComplete()) {
			return;
		}

		// The crash ID is computed first because the body embeds it.
		String crashId = hashStackTrace(report.get(ReportField.STACK_TRACE));
		String body = buildReportBody(report, crashId);

		String version = "";
		try {
			final PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);

			StringBuffer sb = new StringBuffer();
			sb.append(info.versionName);
			sb.append('-');
			sb.append(info.versionCode);
			sb.append('b');

			// The label is versionName, '-', versionCode, then 'b'; if the package lookup fails it
			// stays empty.
			version = sb.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String username = app.getConfigurations().getUsername();
		// The password is sent as its MD5 hex, which is null when the stored password is empty.
		String password = CommonUtils.md5Hex(app.getConfigurations().getPassword());
		String platform = buildPlatformTag(report.get(ReportField.ANDROID_VERSION), report.get(ReportField.BRAND),
				report.get(ReportField.PRODUCT));
		// The log name comes from the app start time, shaped yyyy-MM-dd HHmmss.log.
		String file_name = new StringBuilder(dateFormat.format(app.getStartDate())).append(".log").toString();
		UploadLogRequest request = new UploadLogRequest(username, password, body, platform, version,
				crashId, file_name);

		// The same values are stored before HttpRequestSender.send is called.
		app.getConfigurations().setLastCrash(username, password, body, platform, version, crashId, file_name);

		HttpRequestSender.send(request);
	}

	/**
	 * Joins the non-empty parts with '-' after android, so an empty model gives
	 * android-osVersion-brand.
	 */
	private String buildPlatformTag(String osVersion, String deviceBrand, String deviceModel) {
		StringBuffer sb = new StringBuffer();
		sb.append("android");

		if (!TextUtils.isEmpty(osVersion)) {
			sb.append('-');
			sb.append(osVersion);
		}

		if (!TextUtils.isEmpty(deviceBrand)) {
			sb.append('-');
			sb.append(deviceBrand);
		}

		if (!TextUtils.isEmpty(deviceModel)) {
			sb.append('-');
			sb.append(deviceModel);
		}

		return sb.toString();
	}

	private String buildReportBody(CrashReportData report, String crashId) {
		// An empty custom field list falls back to ACRA's default mail report fields.
		ReportField[] fields = ACRA.getConfig().customReportContent();
		if (fields.length == 0) {
			fields = ACRAConstants.DEFAULT_MAIL_REPORT_FIELDS;
		}

		StringBuilder builder = new StringBuilder();
		// Each line is NAME=value; CRASH_ID and MESSAGE_STATISTICS always come before the report
		// fields.
		builder.append("CRASH_ID").append("=").append(crashId).append('\n');

		builder.append("MESSAGE_STATISTICS").append("=");
		String statistics = ServerManager.getInstance().getStatistics(app);
		builder.append(statistics).append('\n');
		for (ReportField field : fields) {
			builder.append(field.toString()).append("=");
			builder.append(report.get(field));
			builder.append('\n');
		}

		return builder.toString();
	}

	/**
	 * An empty trace gives an empty ID.
	 */
	private String hashStackTrace(String stackTrace) {
		if (TextUtils.isEmpty(stackTrace)) {
			return "";
		}

		// Line numbers such as :42) are removed, so the same crash keeps its ID when code around
		// it moves by a few lines.
		String trace = stackTrace.replaceAll(":[0-9]+\\)", ")");
		String[] lines = trace.split("\n");
		StringBuffer frames = new StringBuffer();
		StringBuffer appFrames = new StringBuffer();
		for (String line : lines) {
			// Only lines containing a tab followed by at count as frames; frames naming the app
			// package are also collected on their own.
			if (line.indexOf("\tat ") != -1) {
				frames.append(line);
				frames.append('\n');

				if (line.indexOf(app.getPackageName()) != -1) {
					appFrames.append(line);
					appFrames.append('\n');
				}
			}
		}

		int hashcode = 0;
		// Hashes the app frames if any, else all frames, else the whole trace text.
		if (!TextUtils.isEmpty(appFrames.toString())) {
			hashcode = appFrames.toString().hashCode();
		} else if (!TextUtils.isEmpty(frames.toString())) {
			hashcode = frames.toString().hashCode();
		} else {
			hashcode = trace.hashCode();
		}

		// Uppercase hex of the hash, left-padded to 8 digits: 0xABC becomes 00000ABC, while
		// negative hashes already have 8.
		String id = Integer.toHexString(hashcode).toUpperCase(Locale.ENGLISH);

		StringBuffer crashId = new StringBuffer(8);
		for (int i = 0; i < 8 - id.length(); i++) {
			crashId.append('0');
		}
		crashId.append(id);

		return crashId.toString();
	}

}
