package com.talrero.liangyushengNew.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.talrero.liangyushengNew.MainActivity;

import java.io.File;
import java.util.Locale;

public class Util {

	/** The external storage folder, without a trailing separator. */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The device's country code in lower case, such as "cn". */
	public static String getCountry() {
		return Locale.getDefault().getCountry().toLowerCase();
	}

	public static boolean isChina() {
		return getCountry().equals("cn");
	}

	/** Any country other than "cn" is "tw". */
	public static String getCnTw() {
		return isChina() ? "cn" : "tw";
	}

	/**
	 * Records url as the entry last opened in folder. The folder is keyed by its absolute path, so
	 * a trailing separator makes no difference.
	 */
	public static void saveMark(Context context, SharedPreferences sPref, String url, String folder) {
		sPref.edit().putString(MainActivity.BOOKMARK + new File(folder).getAbsolutePath(), url).commit();
	}

	/** name with MainActivity.MARK appended when path is the entry last opened in its folder. */
	public static String viewMark(Context context, SharedPreferences sPref, String path, String name) {
		String folder = new File(path).getAbsoluteFile().getParent();
		if (path.equals(sPref.getString(MainActivity.BOOKMARK + folder, null)))
			return name + MainActivity.MARK;
		return name;
	}

	public static boolean isIntentAvailable(Context context, String action) {
		return !context.getPackageManager()
				.queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
