/*
 * Robolectric tests for the About tab, the tab the main screen opens on. They read its texts and
 * the first link in each. They check that the preview button follows enableRingtone each time the
 * tab is shown again. They also check that a preview click starts the ring service with the ring
 * and system volumes of that moment, and that the service then speaks the sample caller.
 */
package net.obrelix.LibrarySmartRingtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.TextView;

import java.util.Arrays;

import host.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class TabAboutTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private TabAbout about(TabActivity main) {
		return (TabAbout) main.getLocalActivityManager().getCurrentActivity();
	}

	private String text(TabAbout about, int id) {
		return ((TextView) about.findViewById(id)).getText().toString();
	}

	private String link(TabAbout about, int id) {
		Spanned text = (Spanned) ((TextView) about.findViewById(id)).getText();
		// Takes the first URLSpan; the view's text must be Spanned and hold a link, or this
		// throws.
		return text.getSpans(0, text.length(), URLSpan.class)[0].getURL();
	}

	@Test
	public void aboutShowsVersionRatingAnnouncementsAndThanksWithLinks() throws Exception {
		TabAbout about = about(StartApp.launch());
		String name = app.getString(R.string.applicationName);

		assertTrue(text(about, R.id.txtCopyright).contains(name + " v1.0"));
		assertEquals("Rate " + name, text(about, R.id.txtRateTitle));
		assertTrue(text(about, R.id.txtRate).contains("Rate " + name));
		assertEquals("market://details?id=" + app.getPackageName(), link(about, R.id.txtRate));
		assertEquals("market://details?id=" + app.getString(R.string.paidVersionPackage), link(about, R.id.txtAnnouncements));
		assertEquals("mailto:support@obrelix.example", link(about, R.id.txtThanks));
		assertEquals("", text(about, R.id.txtAlerts));

		ShadowBuild.setModel("Huawei-M860");
		// The check relaunches, so the alerts text is read from a screen created after the model
		// changed.
		assertTrue(text(about(StartApp.launch()), R.id.txtAlerts).startsWith("Warning:"));
	}

	@Test
	public void previewFollowsTheSettingWhenTheTabIsShownAgain() throws Exception {
		TabActivity main = StartApp.launch();
		Button preview = about(main).findViewById(R.id.btnPreview);
		assertTrue(preview.isEnabled());
		assertEquals(app.getString(R.string.btnPreviewStart), preview.getText().toString());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enableRingtone", false).commit();
		// The same Button object changes afterwards, so the tab keeps its activity and re-reads
		// the setting when it is shown again.
		main.getTabHost().setCurrentTab(1);
		main.getTabHost().setCurrentTab(0);
		assertFalse(preview.isEnabled());
		assertEquals(app.getString(R.string.btnPreviewDisabled), preview.getText().toString());
	}

	@Test
	public void previewSpeaksTheSampleWithTheVolumesReadAtTheClick() throws Exception {
		TabAbout about = about(StartApp.launch());
		AudioManager am = about.getSystemService(AudioManager.class);
		// Set just before the click; the extras below prove the volumes are read at the click, not
		// when the tab was made.
		am.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
		am.setStreamVolume(AudioManager.STREAM_SYSTEM, 2, 0);
		about.findViewById(R.id.btnPreview).performClick();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(6, started.getIntExtra("ringVolume", -1));
		assertEquals(2, started.getIntExtra("systemVolume", -1));
		RingServices.start(app, started);
		// The sample caller goes through the same message wording as a real contact.
		assertEquals(Arrays.asList("Call from This is a sample caller is on the line"), RingServices.spoken());
	}
}
