package net.obrelix.LibrarySmartRingtone;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Helper {

	// ---- Main Decleration
	private final static String TAG = "Helper";
	// ---- End Main Declarations

	private static AppLogger l = AppLogger.getInstance();

	/**
	 * Deletes every media store row whose artist and title match this fixed pair, and deletes each
	 * row's file first if it still exists. Any failure is logged and ends the pass, and nothing is
	 * thrown to the caller.
	 */
	public static void UninstallOldRingtones(Context c) {
		String[] projection = {MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DATA, };

		String selection = MediaStore.Audio.Media.ARTIST + "='ringvendor.example' and "
				+ MediaStore.Audio.Media.TITLE + "='"
				+ "MorseRing Ringtone" + "'";

		Cursor cur = null;
		try {
			cur = c.getContentResolver().query(
					MediaStore.Audio.Media.getContentUriForPath("/sdcard"),
					projection,
					selection,
					null,
					null);
			// A null or empty cursor means there is nothing to remove. The do/while below needs a
			// current row.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					File tmpFile = new File(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA)));
					if (tmpFile.exists()) {
						tmpFile.delete();
						l.i(c,
								TAG,
								"UninstallOldRingtones: Deleted old ringtone "
										+ cur.getString(cur
												.getColumnIndex(MediaStore.Audio.Media.DATA)));
					}
					// The row is deleted even when its file was already gone, so stale entries are
					// cleared as well.
					c.getContentResolver().delete(
							Uri.withAppendedPath(
									MediaStore.Audio.Media
											.getContentUriForPath("/sdcard"),
									cur.getString(cur
											.getColumnIndex(MediaStore.Audio.Media._ID))),
							null,
							null);
					l.i(c,
							TAG,
							"UninstallOldRingtones: row deleted");
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			l.e(c,
					TAG,
					"checking media store for old ringtones " + e.getMessage());
		} finally {
			if (cur != null) cur.close();
		}

	}

	/**
	 * Leaves one media store entry pointing at a written copy of the raw ringtone. The steps run
	 * in order: check the store, check the saved path, write the file if needed, then insert a
	 * fresh row.
	 */
	public static void InstallSilentRingtone(Context c) {
		// ---- Next Function Set-Up

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(c);
		SharedPreferences.Editor settingsEditor = settings.edit();
		String ringPath = settings.getString("ringtonePath", "");

		// ---- End Next Function Set-Up

		// ---- Next Segment Set-Up: Look in media store

		boolean fileOk = false;
		String[] projection = {MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DATA, };

		String selection = MediaStore.Audio.Media.ARTIST + "='ringvendor.example' and "
				+ MediaStore.Audio.Media.TITLE + "='"
				+ c.getString(R.string.ringtoneTitle) + "'";

		Cursor cur = null;
		try {
			cur = c.getContentResolver().query(
					MediaStore.Audio.Media.getContentUriForPath("/sdcard"),
					projection,
					selection,
					null,
					null);
			// As in UninstallOldRingtones, an empty cursor has no row for the do/while below.
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				// Only a single matching row whose file exists counts as installed and returns
				// early.
				if (cur.getCount() == 1) {
					l.i(c,
							TAG,
							"InstallRingtone: 1 rec found in media store");
					String path = cur.getString(cur
							.getColumnIndex(MediaStore.Audio.Media.DATA));
					if (new File(path).exists()) {
						l.i(c,
								TAG,
								"InstallRingtone: file found");
						return;
					}

				}
				// Reached for duplicate rows or for a row whose file is missing. Every matching
				// row is deleted, so the insert at the end does not add a second entry.
				do {
					c.getContentResolver().delete(
							Uri.withAppendedPath(
									MediaStore.Audio.Media
											.getContentUriForPath("/sdcard"),
									cur.getString(cur
											.getColumnIndex(MediaStore.Audio.Media._ID))),
							null,
							null);
					l.i(c,
							TAG,
							"InstallRingtone: row deleted");
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			l.e(c,
					TAG,
					"checking media store" + e.getMessage());
		} finally {
			if (cur != null) cur.close();
		}

		// ---- End Next Segment Set-Up: Look in media store

		// ---- Next Segment Execute: Look for file

		// Look for file
		if (!ringPath.equalsIgnoreCase("")) {
			l.i(c,
					TAG,
					"InstallRingtone: looking for installed ringtone");
			try {
				if (new File(ringPath, c.getString(R.string.ringtoneFilename))
						.exists()) {
					fileOk = true;
				}
			} catch (Exception e) {
				l.e(c,
						TAG,
						"checking file" + e.getMessage());
			}
		}

		// ---- End Next Segment Execute: Look for file

		// ---- Next Segment Set-Up: Find Path to install file

		if (!fileOk) {
			l.i(c,
					TAG,
					"InstallRingtone: find path to install ringtone");
			// find a path to install to
			try {
				// Existing directories are tried in this order, and the last one is created only
				// when none exists. Each path keeps its trailing slash because the file name is
				// appended later without a separator.
				if (new File("/sdcard/ringtones/").exists()) {
					ringPath = "/sdcard/ringtones/";
				} else if (new File("/sdcard/media/ringtones/").exists()) {
					ringPath = "/sdcard/media/ringtones/";
				} else if (new File("/sdcard/media/audio/ringtones/").exists()) {
					ringPath = "/sdcard/media/audio/ringtones/";
				} else {
					// Try to create the directory if it doesn't exist.
					ringPath = "/sdcard/media/audio/ringtones/";
					new File(ringPath).mkdirs();
				}
			} catch (Exception e) {
				l.e(c,
						TAG,
						"finding path" + e.getMessage());
			}

			// ---- End Next Segment Set-Up: Find Path to install file

			// ---- Next Segment Set-Up: Save Path & Read in File

			// store the ring path
			settingsEditor.putString("ringtonePath", ringPath);
			// The path is saved before the write. A later call checks this directory even if the
			// write below fails.
			settingsEditor.commit();
			l.i(c,
					TAG,
					"InstallRingtone: ringtonePath=" + ringPath);

			// read in bytes
			byte[] ringBytes = null;
			try {
				InputStream is = c.getResources().openRawResource(R.raw.ringtone);
				ringBytes = new byte[is.available()];
				is.read(ringBytes);
				is.close();
				l.i(c,
						TAG,
						"InstallRingtone: ringtone read in");
			} catch (Exception e) {
				l.e(c,
						TAG,
						"reading bytes" + e.getMessage());
				// A null buffer skips the write, so fileOk stays false and no media row is added.
				ringBytes = null;
			}

			// ---- End Next Segment Set-Up: Save Path & Read in File

			// ---- Next Segment Execute: Write File

			// write out the file
			if (ringBytes != null) {
				try {
					// Example: "/sdcard/ringtones/" plus the file name resource gives the full
					// path. A directory without a trailing slash would join into the wrong name.
					FileOutputStream outFile = new FileOutputStream(ringPath
							+ c.getString(R.string.ringtoneFilename));
					try {
						outFile.write(ringBytes);
						outFile.flush();
					} finally {
						outFile.close();
					}
					l.i(c,
							TAG,
							"InstallRingtone: ringtone written out");
					fileOk = true;
				} catch (Exception e) {
					l.e(c,
							TAG,
							"writing file" + e.getMessage());
				}
			}
		} // end of find path to save to

		// ---- End Next Segment Execute: Write File

		// ---- Next Segment Execute: Add to media store

		if (fileOk) {
			try {
				File tmpFile = new File(ringPath
						+ c.getString(R.string.ringtoneFilename));
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA,
						tmpFile.getAbsolutePath());
				// The title and artist must match the query at the top of this method so the next
				// call finds this row.
				values.put(MediaStore.MediaColumns.TITLE,
						c.getString(R.string.ringtoneTitle));
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
				values.put(MediaStore.Audio.Media.ARTIST, "ringvendor.example");
				values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				values.put(MediaStore.Audio.Media.IS_ALARM, false);
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				// The content URI is chosen from the file's own path, so the row is filed under
				// the volume the file was written to.
				c.getContentResolver()
						.insert(MediaStore.Audio.Media
								.getContentUriForPath(tmpFile.getAbsolutePath()),
								values);
				l.i(c,
						TAG,
						"InstallRingtone: installed");
			} catch (Exception e) {
				l.e(c,
						TAG,
						"adding record" + e.getMessage());
			}
		}

		// ---- End Next Segment Execute: Add to media store

	} // end of InstallSilentRingtone

} // end of Helper
