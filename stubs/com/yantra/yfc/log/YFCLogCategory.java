package com.yantra.yfc.log;

// Stand-in for the host platform's logger, over java.util.logging. Quiet unless the system
// property yfc.debug is true.

import java.util.logging.Logger;

public class YFCLogCategory {

	/**
	 * Every level here hangs on the yfc.debug system property alone, and all messages go out at
	 * info, whereas the host platform's logger takes its levels from its log4j configuration.
	 */
	private static final boolean DEBUG = Boolean.getBoolean("yfc.debug");

	private final Logger logger;

	private YFCLogCategory(String name) {
		logger = Logger.getLogger(name);
	}

	public static YFCLogCategory instance(Class<?> type) {
		return new YFCLogCategory(type.getName());
	}

	public static YFCLogCategory instance(String name) {
		return new YFCLogCategory(name);
	}

	public boolean isDebugEnabled() {
		return DEBUG;
	}

	public boolean isVerboseEnabled() {
		return DEBUG;
	}

	public boolean isTimerEnabled() {
		return DEBUG;
	}

	public void debug(Object message) {
		if (DEBUG) {
			logger.info(String.valueOf(message));
		}
	}

	public void verbose(Object message) {
		debug(message);
	}

	public void sqldebug(Object message) {
		debug(message);
	}

	public void beginTimer(String name) {
		debug("begin " + name);
	}

	public void endTimer(String name) {
		debug("end " + name);
	}
}
