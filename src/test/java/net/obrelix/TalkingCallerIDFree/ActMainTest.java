package net.obrelix.TalkingCallerIDFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;

import host.StartApp;
import net.obrelix.LibrarySmartRingtone.TabAbout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActMainTest {
	private final Context context = RuntimeEnvironment.getApplication();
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
		for (String dir : new String[] { "/sdcard/ringtones/", "/sdcard/media/ringtones/", "/sdcard/media/audio/ringtones/" }) {
			new File(dir, name).delete();
		}
		File old = File.createTempFile("morse", ".ogg");
		ContentResolver cr = context.getContentResolver();
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, old.getPath());
		v.put(MediaStore.MediaColumns.TITLE, "MorseRing Ringtone");
		v.put(MediaStore.Audio.Media.ARTIST, "ringvendor.example");
		cr.insert(media, v);

		TabActivity main = StartApp.launch();

		assertFalse(p.getBoolean("inCall", true));
		assertTrue(new File(p.getString("ringtonePath", ""), name).length() > 0);
		assertEquals(1, rows(context.getString(R.string.ringtoneTitle)));
		assertEquals(0, rows("MorseRing Ringtone"));
		assertFalse(old.exists());

		StartApp.launch();
		assertEquals(1, rows(context.getString(R.string.ringtoneTitle)));

		assertEquals(2, main.getTabWidget().getTabCount());
		assertEquals("about", main.getTabHost().getCurrentTabTag());
		TabAbout about = (TabAbout) main.getLocalActivityManager().getCurrentActivity();
		assertEquals("Rate " + context.getString(R.string.applicationName),
				((TextView) about.findViewById(R.id.txtRateTitle)).getText().toString());
	}
}
