/*
 * Logging facade whose methods write nothing and always return 0, whatever the tag or message.
 */
package com.norvinor.util;

/**
 * 日志输出已关闭，所有方法均返回0
 */
public class Logger {
	private static boolean shouldLog(String tag) {
		// Whatever the tag, shouldLog returns true; a null tag throws NullPointerException at the
		// first equals.
		if (tag.equals("MediaLoader") || tag.equals("ServerConnection") || !tag.equals("ServerHttpConnection")) {
			// 不过滤任何标签
		}

		return true;
	}

	public static int verbose(String tag, String msg) {
		if (shouldLog(tag)) {
		}
		return 0;
	}

	public static int debug(String tag, String msg) {
		if (shouldLog(tag)) {
		}
		return 0;
	}

	public static int info(String tag, String msg) {
		if (shouldLog(tag)) {
		}
		return 0;
	}

	public static int warn(String tag, String msg) {
		if (shouldLog(tag)) {
		}
		return 0;
	}

	public static int error(String tag, String msg) {
		if (shouldLog(tag)) {
		}
		return 0;
	}

	public static int logWithThrowable(String tag, String msg, Throwable tr) {
		if (shouldLog(tag)) {
		}
		return 0;
	}
}
