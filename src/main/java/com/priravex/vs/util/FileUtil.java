/*
 * Deletes a directory tree, depth first, because File.delete removes a directory only when it is
 * empty.
 */
package com.priravex.vs.util;

import java.io.File;

public class FileUtil {

	/** Deletes the folder and everything in it; true when it is gone. */
	public static boolean deleteDirectory(File dir) {
		// A null or missing directory counts as already gone.
		if (dir == null || !dir.exists()) return true;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// Child failures are not checked here; if any child remains, the final dir.delete
				// returns false.
				if (child.isDirectory()) deleteDirectory(child);
				else child.delete();
			}
		}
		return dir.delete();
	}
}
