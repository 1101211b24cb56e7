/*
 * Asks the system media scanner to index the given paths. When each file finishes, it looks up
 * that file's video MediaStore row by its data path and rewrites date_added or date_modified if
 * either is more than a day away from the current time. It then forwards the completion to the
 * caller's listener. The callback runs once per scanned path.
 */
package com.dordeno.mobile.component.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 描述：MediaScanner工具
 */

public class MediaScanUtils {
	/**
	 * 媒体文件扫描
	 */
	public static void scanMediaFiles(Context context, String[] paths, String[] mimeTypes, final MediaScannerConnection.OnScanCompletedListener listener) {
		if (context == null || paths == null || paths.length == 0) {
			return;
		}

		final Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		final ContentResolver resolver = context.getContentResolver();
		final String[] projection = new String[]{
				"date_added",
				"date_modified"
		};

		MediaScannerConnection.scanFile(context, paths, mimeTypes,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(final String path, final Uri uri) {
						// The current time is taken in seconds, which is the unit that the stored
						// dates are compared against.
						final long now = System.currentTimeMillis() / 1000;
						Cursor cursor = resolver.query(videoUri, projection, "_data = ?", new String[]{path}, null);
						if (cursor != null) {
							if (cursor.moveToNext()) {
								long dateAdded = cursor.getLong(0);
								long dateModified = cursor.getLong(1);

								long dateTimes = 1;

								//日期最好超过现在2位数长度
								String dateAddedString = String.valueOf(dateAdded);
								String dateModifiedString = String.valueOf(dateModified);
								String nowString = String.valueOf(now);

								// The unit is guessed from digit counts: a stored date with at
								// least two more digits than now in seconds is treated as
								// milliseconds, e.g. a 13-digit value against a 10-digit now sets
								// the factor to 1000.
								int lengthForAdded = dateAddedString.length() - nowString.length();
								int lengthForModified = dateModifiedString.length() - nowString.length();
								if ((dateAddedString.length() > 1 && lengthForAdded >= 2 || dateModifiedString.length() > 1 && lengthForModified >= 2)) {
									dateTimes = 1000;
								}

								ContentValues values = new ContentValues();

								//时间相差超过一天进行修正
								if (Math.abs(dateAdded / dateTimes - now) > 24 * 3600) {
									// The replacement is written in the same unit the row already
									// uses.
									values.put("date_added", now * dateTimes);
								}
								if (Math.abs(dateModified / dateTimes - now) > 24 * 3600) {
									values.put("date_modified", now * dateTimes);
								}

								// The update only runs when at least one date was out of range, so
								// correct rows are left untouched.
								if (values.size() > 0) {
									resolver.update(videoUri, values, "_data = ?", new String[]{path});
								}
							}
							cursor.close();
						}

						// The caller's listener is called whether or not a matching row was found
						// or changed.
						if (listener != null) {
							listener.onScanCompleted(path, uri);
						}
					}
				});
	}
}
