/*
 * Robolectric tests for the app's main screen. On launch it must clear a leftover inCall flag and
 * copy its ringtone file into the folder named by ringtonePath. It must register that ringtone
 * once in the media store and remove an older ringtone's row and file. It then shows two tabs,
 * opening on About. Its menu has three items: the rating page, the other-apps store page and Help.
 */
package net.obrelix.TalkingCallerIDFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.TextView;

import java.io.File;

import host.StartApp;
import net.obrelix.LibrarySmartRingtone.ActHelp;
import net.obrelix.LibrarySmartRingtone.TabAbout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ActMainTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The host media provider keeps both volumes in one table, so this URI sees every audio row
	 * whatever volume the path picks.
	 */
	private final Uri media = MediaStore.Audio.Media.getContentUriForPath("/sdcard");

	private int rows(String title) {
		Cursor cur = context.getContentResolver().query(media, null, "title=?", new String[] { title }, null);
		int n = cur.getCount();
		cur.close();
		return n;
	}

	@Test
	public void startClearsInCallInstallsRingtoneOnceAndShowsAbout() throws Exception {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		p.edit().putBoolean("inCall", true).commit();
		String name = context.getString(R.string.ringtoneFilename);
		// Deleting the file from each candidate folder makes the launch copy it afresh, wherever
		// it was put before.
		for (String dir : new String[] { "/sdcard/ringtones/", "/sdcard/media/ringtones/", "/sdcard/media/audio/ringtones/" }) {
			new File(dir, name).delete();
		}
		// An older ringtone row pointing at a real temp file; the launch must remove both the row
		// and the file.
		File old = File.createTempFile("morse", ".ogg");
		ContentResolver cr = context.getContentResolver();
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, old.getPath());
		v.put(MediaStore.MediaColumns.TITLE, "MorseRing Ringtone");
		v.put(MediaStore.Audio.Media.ARTIST, "ringvendor.example");
		cr.insert(media, v);

		TabActivity main = StartApp.launch();

		assertFalse(p.getBoolean("inCall", true));
		// A length above zero shows the content was copied, not just an empty file made.
		assertTrue(new File(p.getString("ringtonePath", ""), name).length() > 0);
		assertEquals(1, rows(context.getString(R.string.ringtoneTitle)));
		assertEquals(0, rows("MorseRing Ringtone"));
		assertFalse(old.exists());

		// A second launch adds no second row.
		StartApp.launch();
		assertEquals(1, rows(context.getString(R.string.ringtoneTitle)));

		assertEquals(2, main.getTabWidget().getTabCount());
		assertEquals("about", main.getTabHost().getCurrentTabTag());
		TabAbout about = (TabAbout) main.getLocalActivityManager().getCurrentActivity();
		assertEquals("Rate " + context.getString(R.string.applicationName),
				((TextView) about.findViewById(R.id.txtRateTitle)).getText().toString());
	}

	@Test
	public void menuOpensTheStorePagesAndHelp() throws Exception {
		Activity main = StartApp.launch();
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals(3, menu.size());

		assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.mnuItemGotoRating)));
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rating link is marketAppUrl followed by the package name.
		assertEquals(context.getString(R.string.marketAppUrl) + context.getPackageName(), rate.getDataString());

		main.onOptionsItemSelected(menu.findItem(R.id.mnuItemGotoOtherApps));
		assertEquals(context.getString(R.string.marketDevUrl), shadowOf(main).getNextStartedActivity().getDataString());

		main.onOptionsItemSelected(menu.findItem(R.id.mnuItemGotoHelp));
		assertEquals(ActHelp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
