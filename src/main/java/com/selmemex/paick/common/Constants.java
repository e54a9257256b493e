package com.selmemex.paick.common;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.UUID;

import android.os.Environment;

/**
 * Shared formats, file paths and the wristband's GATT UUIDs and name prefix.
 */
public class Constants {

	/** Whole numbers without grouping, so the text parses back with Integer.parseInt. */
	public static final DecimalFormat FORMAT_INTEGER = new DecimalFormat("0");
	/** Distances in km with two decimals. */
	public static final DecimalFormat FORMAT_DECIMAL = new DecimalFormat("0.00");
	/** Two-digit hours, minutes, months and days. */
	public static final DecimalFormat twoDigitFormat = new DecimalFormat("00");

	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/** Date and hour; also parses a one-digit hour ("yyyy-MM-dd H"). */
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH");
	public static final SimpleDateFormat LOG_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/Paick";
	public static final String portraitDir = ROOT + "/portrait";
	public static final String portraitPath = portraitDir + "/portrait.jpg";
	public static final String shareDirectory = ROOT + "/share";
	public static final String sharePhotoFile = shareDirectory + "/share.jpg";
	public static final String DOWNLOAD_DIR = ROOT + "/download";
	public static final String APK_FILE_PATH = DOWNLOAD_DIR + "/Paick.apk";

	public static final String DEVICE_NAME_PREFIX = "Halo";
	public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID NOTIFY_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final UUID LOST_MODE_SERVICE_UUID = UUID.fromString("6e400010-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID LOST_MODE_CHARACTERISTIC_UUID = UUID.fromString("6e400011-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	public static final UUID BATTERY_LEVEL_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
}
