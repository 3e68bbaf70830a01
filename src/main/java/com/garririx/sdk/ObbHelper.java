/*
 * Process-wide singleton that forms the main and patch OBB paths for the current package and
 * version code. It only builds strings and never checks that the files exist.
 */
package com.garririx.sdk;

import android.content.Context;
import android.os.Environment;

/**
 * Paths of the expansion files, main.<versionCode>.<package>.obb and patch.<versionCode>.<package>.obb,
 * in the app's OBB folder.
 */
class ObbHelper {

	private static ObbHelper instance;
	private final Context context;

	private ObbHelper(Context context) {
		this.context = context;
	}

	static synchronized ObbHelper getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the singleton holds no activity.
			instance = new ObbHelper(context.getApplicationContext());
		}
		return instance;
	}

	String getMainPath() {
		return getObbPath("main");
	}

	String getPatchPath() {
		return getObbPath("patch");
	}

	private String getObbPath(String kind) {
		String pkg = context.getPackageName();
		int versionCode = MQUtils.getPackageInfoEx(context, pkg).versionCode;
		// 与 Context.getObbDir() 同一目录: <external storage>/Android/obb/<package>
		String obbDir = Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + pkg;
		// Example: package a.b at version code 12 gives ".../Android/obb/a.b/main.12.a.b.obb", and
		// the patch file swaps "main" for "patch".
		return obbDir + "/" + kind + "." + versionCode + "." + pkg + ".obb";
	}

}
