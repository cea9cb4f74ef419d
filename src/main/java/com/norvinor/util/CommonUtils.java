/*
 * Static helpers shared across the app: ID and hash strings, readable file sizes and hex dumps,
 * message previews, server date parsing, file and stream I/O, input checks and query escaping.
 * Each call stands alone; the only static state is the random field and the two hex digit tables.
 * Some methods fit together: generateUuidString and md5Hex both yield 32 lowercase hex characters
 * that pass isAlphanumeric32, and hexDump builds each line from padHexString, byteToHex and
 * toPrintableString. Most failures come back as false or null rather than an exception;
 * parseServerDate is the exception.
 */
package com.norvinor.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.d.tcp.MessageType;
import com.norvinor.helpers.EmoticonManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class CommonUtils {
	private static Random random = new Random();

	/**
	 * 生成去掉连字符的32位UUID字符串
	 */
	public static final String generateUuidString() {
		// UUID.toString gives 36 characters with hyphens at indices 8, 13, 18 and 23; the five
		// substrings skip exactly those, leaving 32 lowercase hex digits.
		String s = UUID.randomUUID().toString();
		return new StringBuilder(s.substring(0, 8)).append(s.substring(9, 13)).append(s.substring(14, 18))
				.append(s.substring(19, 23)).append(s.substring(24)).toString();
	}

	/**
	 * 获取格式化的文件大小，Eg:200 B,10.25 KB,2.5 MB
	 * 
	 * @param size
	 *            文件大小，单位 B
	 */
	public static final String formatFileSize(long size) {
		// The pattern keeps at most two decimals and drops trailing zeros, so 1536 gives 1.5 KB
		// and 10496 gives 10.25 KB; the decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("###.##");
		// Sizes under 1024, including zero and negative values, are printed as whole bytes.
		if (size < 1024) {
			return String.valueOf(size) + " B";
		} else if (size < 1048576) {
			float i = (float) ((float) size / 1024.0);
			return df.format(i) + " KB";
		} else {
			// Everything from 1048576 up is shown in MB with no larger unit, so 3221225472 bytes
			// prints as 3072 MB.
			float i = (float) ((float) size / 1048576.0);
			return df.format(i) + " MB";
		}
	}

	/**
	 * 获取特定消息类型的预览文本
	 * 
	 * @param type
	 *            消息类型
	 * @param text
	 *            计划预览的文本消息，如果type为TEXT，将预览text去除首尾空白后的文本
	 * @param stripEmoticons
	 *            type为TEXT时，是否去掉表情标签
	 * @return 预览文本
	 */
	public static final String getMessagePreview(Context context, MessageType type, String text, boolean stripEmoticons) {
		// Types not handled below leave preview null, so callers can get null back.
		String preview = null;
		if (type.equals(MessageType.TEXT)) {
			// trim needs a non-null text when type is TEXT; for every other type text is ignored.
			preview = text.trim();
			if (stripEmoticons) {
				// Stripping runs after trimming, so whitespace that stood next to a removed
				// emoticon can remain at the ends.
				preview = EmoticonManager.getInstance(context).stripEmoticons(preview).toString();
			}
		} else if (type.equals(MessageType.IMAGE)) {
			// Each non-text type maps to a fixed localized label from resources.
			preview = context.getResources().getString(R.string.message_type_image);
		} else if (type.equals(MessageType.VOICE)) {
			preview = context.getResources().getString(R.string.message_type_voice);
		} else if (type.equals(MessageType.LOCATION)) {
			preview = context.getResources().getString(R.string.message_type_location);
		} else if (type.equals(MessageType.RECOMMAND)) {
			preview = context.getResources().getString(R.string.message_type_friend);
		} else if (type.equals(MessageType.ANIMATION)) {
			preview = context.getResources().getString(R.string.message_type_animation);
		} else if (type.equals(MessageType.FILE)) {
			preview = context.getResources().getString(R.string.message_type_file);
		}

		return preview;
	}

	/**
	 * Returns null for null or empty input; otherwise parses the leading date-time part in the
	 * default time zone and turns any ParseException into a RuntimeException.
	 */
	public static Date parseServerDate(String dateString) {
		if (TextUtils.isEmpty(dateString)) {
			return null;
		}

		Date date = null;
		// Locale.US keeps parsing independent of the device locale; no time zone is set, so the
		// default zone applies.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		// The pattern text is 21 characters because of its two quotes, so length() - 2 keeps 19,
		// the length of a value shaped yyyy-MM-ddTHH:mm:ss; a milliseconds suffix is cut off, and
		// input shorter than 19 characters makes substring throw StringIndexOutOfBoundsException.
		try {
			// 有可能是yyyy-MM-dd'T'HH:mm:ss.ms格式，也可能是yyyy-MM-dd'T'HH:mm:ss格式
			String mayDateString = dateString.substring(0, "yyyy-MM-dd'T'HH:mm:ss".length() - 2);

			date = dateFormat.parse(mayDateString);
		} catch (ParseException e) {
			e.printStackTrace();
			// Non-empty text that does not parse reaches the caller as an unchecked exception, not
			// as null.
			throw new RuntimeException("getDateFromSeverString");
		}

		return date;
	}

	/**
	 * Location counts as available when either the GPS or the network provider is on; otherwise a
	 * toast is shown, the system location settings are opened with request code 0, and false is
	 * returned even when that screen opens, so the caller has to check again afterwards.
	 */
	public static boolean ensureLocationEnabled(final MainActivity activity) {
		LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsProviderEnabled = false;
		try {
			// A missing provider or denied access is counted as disabled instead of being thrown.
			gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		}

		boolean networkProviderEnabled = false;
		try {
			networkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		}

		if (networkProviderEnabled || gpsProviderEnabled) {
			return true;
		} else {
			activity.showToast(R.string.map_location_failed);
			Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			try {
				// A failure to launch the settings screen is ignored; the method still returns
				// false.
				activity.startActivityForResult(settingsIntent, 0);
			} catch (Exception e) {

			}
			return false;
		}
	}

	/**
	 * 存储文件
	 * 
	 * @param file
	 *            文件(如果文件存在将先删除后存储)
	 * @param data
	 *            字节数组文件内容
	 * @return 存储成功则返回true，否则返回false
	 */
	public static boolean writeFile(File file, byte[] data) {
		// A null file, an empty name, or null or empty data returns false without touching the
		// disk.
		if (file != null && !TextUtils.isEmpty(file.getName()) && data != null && data.length > 0) {
			// 先删除源文件
			if (file.exists()) {
				// The delete result is not checked; the stream below overwrites the file in any
				// case.
				file.delete();
			}

			// 获取该文件所在目录的路径及目录名，若不存在则创建该目录
			String absolutePath = file.getAbsolutePath();
			String[] pathStrings = absolutePath.split("/");
			// The directory is the absolute path cut before its last '/'-separated segment, so
			// /a/b/c.txt gives /a/b/.
			String dir = absolutePath.substring(0, absolutePath.lastIndexOf(pathStrings[pathStrings.length - 1]));
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				// The mkdirs result is not checked; a directory that cannot be made surfaces as
				// FileNotFoundException below and a false return.
				dirFile.mkdirs();
			}

			FileOutputStream fout = null;
			try {
				fout = new FileOutputStream(file);
				fout.write(data);
				// The finally block still runs after this return and closes the stream; a close
				// failure is only printed.
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fout != null) {
						fout.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	/**
	 * 将输入流读取为字节数组
	 */
	public static byte[] readStreamToBytes(InputStream in) {
		// Stays null when in is null or reading fails, while an empty stream gives an empty array,
		// so callers must tell the two apart.
		byte[] data = null;
		if (in != null) {
			BufferedInputStream bin = null;
			ByteArrayOutputStream baos = null;
			try {
				bin = new BufferedInputStream(in);
				baos = new ByteArrayOutputStream(1024);
				byte[] buf = new byte[1024];
				// Reads 1024-byte chunks until read returns -1; only the count actually read is
				// copied, so a short last chunk adds no stale bytes.
				while (true) {
					int read = bin.read(buf);
					if (read == -1) {
						break;
					}

					baos.write(buf, 0, read);
				}
				data = baos.toByteArray();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bin != null) {
					try {
						// Closing the buffered wrapper also closes the caller's stream, so in
						// cannot be used after this call.
						bin.close();
					} catch (IOException e) {
					}
				}
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return data;
	}

	/**
	 * 判断输入字符串是否为32位的小写字母或数字组成的字符串
	 * 
	 * @param uuidString
	 * @return 是则返回true，否则返回false，当参数为null或长度不为32时返回false
	 */
	public static boolean isAlphanumeric32(String uuidString) {
		// Only ASCII lowercase letters and digits pass, so uppercase hex is rejected; outputs of
		// generateUuidString and md5Hex always pass.
		if (uuidString == null || uuidString.length() != 32) {
			return false;
		}

		char[] chars = uuidString.toCharArray();
		for (char c : chars) {
			if (!((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Bounds are inclusive: lengths 6 to 20 return true, while null and empty return false.
	 */
	public static boolean isLengthBetween6And20(String string) {
		boolean result;
		if (TextUtils.isEmpty(string)) {
			result = false;
		} else if (string.length() < 6) {
			result = false;
		} else if (string.length() > 20) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Only the first character is checked, against ASCII a to z; non-ASCII letters return false.
	 */
	public static boolean startsWithLowerLetter(String string) {
		boolean result;
		if (TextUtils.isEmpty(string)) {
			result = false;
		} else if (string.charAt(0) >= 'a' && string.charAt(0) <= 'z') {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Allows ASCII lowercase letters, digits and underscore in any order; length and first
	 * character are not checked here, since isLengthBetween6And20 and startsWithLowerLetter cover
	 * those.
	 */
	public static boolean isValidUsername(String string) {
		boolean result;
		if (TextUtils.isEmpty(string)) {
			result = false;
		} else {
			char[] chars = string.toCharArray();
			for (char c : chars) {
				if (!((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_')) {
					return false;
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Indexed by a nibble value from 0 to 15.
	 */
	private static final char[] lowerHexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
			'b', 'c', 'd', 'e', 'f' };

	/**
	 * 将字节数组转化为十六进制字符串，每个字节的十六进制字符串用小写表示
	 * 
	 * @param bytes
	 *            待转化的字节数组
	 */
	public static String toHexString(byte[] bytes) {
		// Two characters per byte; an empty array gives an empty string and a null array throws
		// NullPointerException.
		StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Masking before the unsigned shift keeps negative bytes in range: the byte 0xAB uses
			// indices 10 then 11 and gives ab.
			stringBuilder.append(lowerHexDigits[(bytes[i] & 0xf0) >>> 4]);
			stringBuilder.append(lowerHexDigits[(bytes[i] & 0x0f)]);
		}
		return stringBuilder.toString();

	}

	/**
	 * 将字符串通过MD5加密，并返回加密后的字节数组的十六进制字符串
	 */
	public static String md5Hex(String string) {
		// Null or empty input returns null instead of a digest.
		String result = null;
		if (!TextUtils.isEmpty(string)) {
			try {
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset, so non-ASCII input is hashed as that
				// charset encodes it.
				messageDigest.update(string.getBytes());
				// MD5 yields 16 bytes, so the result is always 32 lowercase hex characters.
				result = toHexString(messageDigest.digest());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Writes pLength bytes as lines of 16: an offset such as 00000010h, each byte as two uppercase
	 * hex digits and a space, then the same bytes as text; pLength must not exceed
	 * pBinData.length. With 20 bytes, the first line holds bytes 0 to 15 and the second starts
	 * with 00000010h and holds bytes 16 to 19.
	 */
	public static String hexDump(final byte[] pBinData, final int pLength) {

		StringBuffer buffer = new StringBuffer(pLength);
		int offset = 0;
		int position = 0;
		for (int i = 0; i < pLength; i++) {
			position = i % 16;
			switch (position) {
			case 0:
				buffer.append(padHexString(Integer.toHexString(i), 8)).append(": ");
				buffer.append(byteToHex(pBinData[i]));
				buffer.append(" ");
				// offset keeps the index where the current line starts, for its text column.
				offset = i;
				break;
			case 15:
				buffer.append(byteToHex(pBinData[i]));
				buffer.append(" ");
				// position + 1 is 16 here, so the text column covers the whole line.
				buffer.append(toPrintableString(pBinData, offset, position + 1));
				buffer.append("\n");
				break;
			default:
				buffer.append(byteToHex(pBinData[i]));
				buffer.append(" ");
			}
		}

		// A last line with fewer than 16 bytes gets its text column here; with 20 bytes position
		// ends at 3, so 12 spaces come before 4 bytes of text. Zero length adds nothing.
		if (pLength > 0 && position != 15) {
			for (int i = 0; i < 15 - position; i++) {
				buffer.append(" ");
			}
			buffer.append(toPrintableString(pBinData, offset, position + 1));
			buffer.append("\n");
		}

		return buffer.toString();

	}

	/**
	 * Left-pads with zeros to pNewLength and appends h, so 10 with 8 gives 00000010h; longer input
	 * is not cut, and null or empty gives 00000000h.
	 */
	private static String padHexString(final String pHexString, final int pNewLength) {
		if (pHexString == null || pHexString.length() == 0) {
			return "00000000h";
		}
		StringBuffer buffer = new StringBuffer(pNewLength);
		int padCount = pHexString.length();
		for (int i = 0; i < pNewLength - padCount; i++) {
			buffer.append("0");
		}
		buffer.append(pHexString).append("h");
		return buffer.toString();
	}

	private static char[] upperHexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
			'C', 'D', 'E', 'F' };

	/**
	 * 将字节转换成两位十六进制字符串.
	 */
	public static String byteToHex(final byte pByte) {
		// Each pass takes the low nibble, then shifts it away; the sign-extended high bits never
		// reach the output, so -1 gives FF and 10 gives 0A.
		int b = pByte;
		int count = 2;
		char[] buffer = new char[count];
		for (int i = 0; i < count; i++) {
			buffer[count - 1 - i] = upperHexDigits[b & 0x0F];
			b = b >>> 4;
		}
		return new String(buffer);
	}

	/**
	 * 将字节转换成字符串，控制字符以'.'代替.
	 */
	public static String toPrintableString(final byte[] pBinData, final int pOffset, final int pCount) {
		// Works on a copy, so the caller's array is unchanged; pOffset + pCount must fit in
		// pBinData.
		byte[] data = new byte[pCount];
		System.arraycopy(pBinData, pOffset, data, 0, pCount);

		for (int i = 0; i < pCount; i++) {
			// Only bytes 0 to 31 become '.'; 127 and negative bytes (0x80 and up) stay and are
			// decoded with the default charset.
			if (data[i] >= 0) {
				if (data[i] <= 31) {
					data[i] = '.';
				}
			}
		}
		return new String(data);
	}

	/**
	 * 转义在数据库查询语句字符串中的特殊字符
	 */
	public static String escapeQueryText(String queryText) {
		// The slash is doubled first so the slashes added below are not doubled again; for example
		// 50%_a becomes 50/%/_a. A null queryText throws NullPointerException.
		queryText = queryText.replace("/", "//");
		// Quote characters are escaped by doubling; the remaining special characters get a '/'
		// prefix.
		queryText = queryText.replace("'", "''");
		queryText = queryText.replace("\"", "\"\"");
		queryText = queryText.replace("[", "/[");
		queryText = queryText.replace("]", "/]");
		queryText = queryText.replace("%", "/%");
		queryText = queryText.replace("&", "/&");
		queryText = queryText.replace("_", "/_");
		queryText = queryText.replace("(", "/(");
		queryText = queryText.replace(")", "/)");
		return queryText;
	}
}
