package com.yantra.yfc.util;

// Stand-in for the host platform's date helpers; the add methods change the date they are given.

public class YFCDateUtils {

	public static YFCDate getCurrentDate(boolean withTime) {
		return new YFCDate(System.currentTimeMillis());
	}

	public static void addMinutes(YFCDate date, int minutes) {
		date.setTime(date.getTime() + minutes * 60000L);
	}

	public static void addHours(YFCDate date, int hours) {
		addMinutes(date, hours * 60);
	}
}
