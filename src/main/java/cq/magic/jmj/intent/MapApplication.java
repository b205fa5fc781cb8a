/*
 * Roots the app's files at "jmj" on external storage and empties the project and floor-plan image
 * caches that CanvasImageTaskXm and CanvasImageTaskHx fill; the /dtai/ folder is left as it is.
 */
package cq.magic.jmj.intent;

import android.os.Environment;

import java.io.File;

/**
 * The app's Application. Its folder on external storage holds the image caches and share.jpg.
 */
public class MapApplication extends Application {

	public static String getFilePath() {
		return Environment.getExternalStorageDirectory().getPath() + "/jmj";
	}

	// 清空项目图片
	public static void clearXm() {
		clearDir(getFilePath() + "/xiangmu/");
	}

	// 清空户型图片
	public static void clearHx() {
		clearDir(getFilePath() + "/huxing/");
	}

	public static void clear() {
		clearXm();
		clearHx();
	}

	/**
	 * Deletes only direct children. A missing folder makes listFiles return null, so nothing
	 * happens, and a non-empty subfolder survives because File.delete fails on it.
	 */
	private static void clearDir(String path) {
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
