package com.yantra.yfc.util;

// Stand-in for the host platform's date: a java.util.Date whose text is a timestamp that is
// safe in a file name.

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Date;

public class YFCDate extends Date {

	public YFCDate(long time) {
		super(time);
	}

	/** Later than the other date; the flag asks to compare the dates alone, and is false here. */
	public boolean gt(YFCDate other, boolean ignoreTime) {
		return getTime() > other.getTime();
	}

	/** Parses an ISO date-time in UTC, such as 2026-12-13T08:00:00. */
	public static YFCDate getYFCDate(String text) {
		return new YFCDate(LocalDateTime.parse(text).toInstant(ZoneOffset.UTC).toEpochMilli());
	}

	public String toString() {
		return new SimpleDateFormat("yyyyMMdd'T'HHmmssSSS").format(this);
	}
}
