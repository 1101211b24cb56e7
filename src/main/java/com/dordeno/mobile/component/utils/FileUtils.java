package com.dordeno.mobile.component.utils;

import android.text.TextUtils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 描述：文件操作常用工具类
 */

public class FileUtils {
	/**
	 * An empty array of type <code>File</code>.
	 */
	public static final File[] EMPTY_FILE_ARRAY = new File[0];

	/**
	 * The UTF8 charset.
	 */
	public static final Charset utf8Charset = Charset.forName("UTF-8");


	/**
	 * The number of bytes in a kilobyte.
	 */
	public static final BigInteger ONE_KB_BI = BigInteger.valueOf(1024);

	/**
	 * The number of bytes in a megabyte.
	 */
	public static final BigInteger ONE_MB_BI = ONE_KB_BI.multiply(ONE_KB_BI);

	/**
	 * The number of bytes in a gigabyte.
	 */
	public static final BigInteger ONE_GB_BI = ONE_KB_BI.multiply(ONE_MB_BI);

	/**
	 * The number of bytes in a terabyte.
	 */
	public static final BigInteger ONE_TB_BI = ONE_KB_BI.multiply(ONE_GB_BI);

	/**
	 * The number of bytes in a petabyte.
	 */
	public static final BigInteger ONE_PB_BI = ONE_KB_BI.multiply(ONE_TB_BI);

	/**
	 * The number of bytes in an exabyte.
	 */
	public static final BigInteger ONE_EB_BI = ONE_KB_BI.multiply(ONE_PB_BI);

	/**
	 * The number of bytes in a zettabyte.
	 */
	public static final BigInteger ONE_ZB_BI = BigInteger.valueOf(1024L).multiply(BigInteger.valueOf(1152921504606846976L));

	/**
	 * The number of bytes in a yottabyte.
	 */
	public static final BigInteger ONE_YB_BI = ONE_KB_BI.multiply(ONE_ZB_BI);

	/**
	 * Returns the first path that exists does not report. Example with prefix "/v", title "clip",
	 * extension ".mp4" and serial 0: it tries /v/clip.mp4, then /v/clip_1.mp4, /v/clip_2.mp4 and
	 * so on. A title already ending in "_" skips the bare name and starts at the given serial, so
	 * serial 0 gives clip_0.mp4. The extension must include its dot because it is appended
	 * directly.
	 */
	public static String createUniqueFilePath(String prefixPath, String titlePrefix, String extension, int fileSerialNumber) {
		if (prefixPath == null || titlePrefix == null || extension == null) {
			return null;
		}
		if (!prefixPath.endsWith(File.separator)) {
			prefixPath += File.separator;
		}

		if (!titlePrefix.endsWith("_")) {
			String path = prefixPath + titlePrefix + extension;
			if (!exists(path)) {
				return path;
			}
			titlePrefix = titlePrefix + "_";
			if (fileSerialNumber == 0) {
				fileSerialNumber = 1;
			}
		}

		String path;
		while (true) {
			// Locale.US keeps the serial in ASCII digits whatever the device locale is.
			path = String.format(Locale.US, "%s%s%d%s", prefixPath, titlePrefix, fileSerialNumber, extension);
			if (!exists(path)) {
				return path;
			}
			fileSerialNumber++;
		}
	}

	public static boolean exists(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}

		// Asset paths are checked against the APK assets through the application's AssetManager; a
		// bare prefix with nothing after it counts as missing.
		if (path.startsWith("assets_android://")) {
			// strip the "assets_android://" prefix (17 characters)
			path = path.substring(17);
			if (TextUtils.isEmpty(path)) {
				return false;
			}

			return AssetFileUtils.assetExists(AppContext.getApplication().getAssets(), path);
		} else {
			File file = new File(path);
			// Only regular files count, so a directory at the path is reported as not existing.
			return file.isFile() && file.exists();
		}
	}

	public static boolean renameFile(String filePathFrom, String filePathTo) {
		if (TextUtils.isEmpty(filePathFrom) || TextUtils.isEmpty(filePathTo)) {
			return false;
		}
		File fileFrom = new File(filePathFrom);
		File fileTo = new File(filePathTo);
		// The source must be an existing regular file; renaming directories is refused.
		if (!fileFrom.isFile()) {
			return false;
		}
		if (fileFrom.renameTo(fileTo)) {
			return true;
		}

		return false;

	}

	public static boolean createDirectory(String folderPath) {
		if (TextUtils.isEmpty(folderPath)) {
			return false;
		}

		File file = new File(folderPath);
		if (file.exists() && file.isDirectory()) {
			return true;
		}

		// The result of mkdirs is ignored; instead a fresh check decides success, so a directory
		// that appears at the path by any means still counts.
		file.mkdirs();
		File file2 = new File(folderPath);
		return file2.exists() && file2.isDirectory();
	}

	public static String getFileNameWithoutExtension(String filePath) {
		String result = new File(filePath).getName();
		if (!TextUtils.isEmpty(result)) {
			int extensionIndex = result.lastIndexOf(".");
			// Requiring an index above 0 keeps dot-files whole: ".nomedia" stays ".nomedia", while
			// "a.b.mp4" becomes "a.b".
			if (extensionIndex > 0) {
				result = result.substring(0, extensionIndex);
			}
		}
		return result;
	}

	/**
	 * Returns everything before the last separator with "/" appended, e.g. "/a/b.txt" gives "/a/";
	 * a path with no separator, or one only at index 0 such as "/x", gives "".
	 */
	public static String getParentDirectory(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return "";
		}

		try {
			int lastSeparatorIndex = filePath.lastIndexOf(File.separator);
			String parentDirectory = "";
			if (lastSeparatorIndex > 0) {
				parentDirectory = filePath.substring(0, lastSeparatorIndex) + "/";
			}

			return parentDirectory;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
