/*
 * Loads the app's settings from the asset setting.pbs into public static fields, one line per
 * value, through PageTextDecoder.readLine. Values are read in a fixed order, and some lines are
 * read and discarded, so adding or removing a read shifts every later field. Flag lines are parsed
 * as integers and count as true only when they equal 1. Any exception ends loading silently at
 * that point.
 */
package com.welmenex.parnian.common;

import android.content.res.AssetManager;

import com.welmenex.parnian.data.PageTextDecoder;

import java.io.InputStream;

/**
 * All fields are static and shared by the whole process. load fills them, and until it runs or
 * after a failed read they keep Java defaults (0, false, null).
 */
public final class Config {
	public static int pageCount;
	public static boolean showHints;
	public static int startPage;
	public static int pageOffset;
	public static int fontSize;
	public static boolean boldText;
	public static String title;
	public static boolean rightToLeft;
	public static String subtitle;
	public static boolean nightMode;
	public static boolean vibrate;
	public static boolean sound;
	public static boolean autoScroll;
	public static String header;
	public static String footer;
	public static boolean hasImage;
	public static String imageName;
	public static boolean showIndex;
	public static String closing;
	public static boolean enabled;
	public static boolean showCover;
	public static boolean subscriptionEnabled;
	public static String subscriptionNumber;
	public static String smsSeparator;
	public static boolean includeFirstSmsValue;
	public static String firstSmsValue;
	public static boolean includeSecondSmsValue;
	public static String secondSmsValue;
	public static boolean includeThirdSmsValue;
	public static String thirdSmsValue;
	public static boolean includeDeviceInfo;
	public static boolean subscriptionRetryEnabled;
	public static boolean passwordEnabled;
	public static boolean alwaysAskPassword;
	public static String password;

	/**
	 * Needs setting.pbs among the assets. A missing file, a file that is too short or a
	 * non-numeric line in a numeric slot throws, and the empty catch stops there. Fields read
	 * before the failure keep their new values and later ones keep their old values.
	 */
	public static void load(AssetManager assets) {
		try {
			InputStream reader = assets.open("setting.pbs");
			// This line is read only to move past it. Each unassigned readLine in this method
			// keeps the following reads in step with their lines.
			PageTextDecoder.readLine(reader);
			pageCount = Integer.parseInt(PageTextDecoder.readLine(reader));
			PageTextDecoder.readLine(reader);
			// The flag rule used throughout: "1" gives true, while "0" or "2" gives false. A
			// non-number such as "yes" throws and ends the load.
			showHints = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			startPage = Integer.parseInt(PageTextDecoder.readLine(reader));
			pageOffset = Integer.parseInt(PageTextDecoder.readLine(reader));
			PageTextDecoder.readLine(reader);
			PageTextDecoder.readLine(reader);
			PageTextDecoder.readLine(reader);
			fontSize = Integer.parseInt(PageTextDecoder.readLine(reader));
			boldText = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			title = PageTextDecoder.readLine(reader);
			rightToLeft = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			subtitle = PageTextDecoder.readLine(reader);
			nightMode = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			vibrate = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			sound = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			autoScroll = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			header = PageTextDecoder.readLine(reader);
			footer = PageTextDecoder.readLine(reader);
			PageTextDecoder.readLine(reader);
			PageTextDecoder.readLine(reader);
			// This checks the line's length, not its number. For example "0" gives false and "12"
			// gives true. An empty line also gives false.
			hasImage = PageTextDecoder.readLine(reader).length() > 1;
			// Read regardless of hasImage, so the following lines keep their positions.
			imageName = PageTextDecoder.readLine(reader);
			showIndex = (Integer.parseInt(PageTextDecoder.readLine(reader)) == 1);
			closing = PageTextDecoder.readLine(reader);
			enabled = (Integer.parseInt(PageTextDecoder.readLine(reader)) == 1);
			showCover = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			subscriptionEnabled = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			subscriptionNumber = PageTextDecoder.readLine(reader);
			smsSeparator = PageTextDecoder.readLine(reader);
			// Each of the three SMS values comes as a pair: a 1/0 flag line, then the value line.
			// Both lines are read whatever the flag says.
			includeFirstSmsValue = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			firstSmsValue = PageTextDecoder.readLine(reader);
			includeSecondSmsValue = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			secondSmsValue = PageTextDecoder.readLine(reader);
			includeThirdSmsValue = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			thirdSmsValue = PageTextDecoder.readLine(reader);
			includeDeviceInfo = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			subscriptionRetryEnabled = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			passwordEnabled = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			alwaysAskPassword = Integer.parseInt(PageTextDecoder.readLine(reader)) == 1;
			password = PageTextDecoder.readLine(reader);
			// The stream is closed here only after every field has been read. Nothing in the
			// method reads past the password line.
			reader.close();
		} catch (Exception ex) {
		}
	}
}
