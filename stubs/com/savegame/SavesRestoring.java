// Small replacement for the saved-game restorer (see the class comment).
package com.savegame;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Small replacement for the saved-game restorer: if a backup folder named after the package exists
 * on external storage, its files are copied (recursively) into the app's data folder before the
 * databases open. Otherwise nothing happens. Errors are only logged.
 */
public class SavesRestoring {

	public static void DoSmth(Activity a) {
		try {
			File backup = new File(Environment.getExternalStorageDirectory(), a.getPackageName());
			if (backup.isDirectory()) {
				copy(backup, new File(a.getApplicationInfo().dataDir));
			}
		} catch (Exception e) {
			Log.e("SavesRestoring", "restore failed", e);
		}
	}

	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			for (File f : from.listFiles()) {
				copy(f, new File(to, f.getName()));
			}
		} else {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
