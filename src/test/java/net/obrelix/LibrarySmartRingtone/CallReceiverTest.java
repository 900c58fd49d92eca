/*
 * Robolectric tests that drive the app's phone-state receiver with ringing, off-hook and idle
 * broadcasts. Contacts go into the host contacts provider and settings into the default
 * preferences. ring() then runs any service the receiver started, through RingServices, and
 * returns what the speech engine spoke. The tests cover the message with its pitch and speed, the
 * callers that useWhen lets through, the cases that speak nothing, the stop on answer, the ad
 * after hanging up, and how the ring and system volumes dip and come back.
 */
package net.obrelix.LibrarySmartRingtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
	private final AudioManager am = app.getSystemService(AudioManager.class);
	private ServiceController<? extends Service> service;
	private TextToSpeech tts;

	/**
	 * Inserts a contact with its own number column and returns its id, the last segment of the new
	 * row's URI, in the form useWhenSelectedContacts stores.
	 */
	private String contact(String name, String number) {
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		v.put("number", number);
		return app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, v).getLastPathSegment();
	}

	/**
	 * Sends the broadcast the phone sends on a state change; a null number leaves out the
	 * incoming_number extra, as for a call without caller ID. Idling the looper delivers it to the
	 * receiver before returning.
	 */
	private void phone(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
		if (number != null) {
			intent.putExtra("incoming_number", number);
		}
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Rings; runs the service that the receiver started; returns what it spoke, or null if it started none. */
	private List<String> ring(String number) throws Exception {
		phone(TelephonyManager.EXTRA_STATE_RINGING, number);
		// A started service is only recorded, not run; null here means the receiver chose not to
		// speak for this ring.
		Intent started = shadowOf(app).getNextStartedService();
		if (started == null) {
			return null;
		}
		service = RingServices.start(app, started);
		tts = RingServices.engine();
		return RingServices.spoken();
	}

	private void engineDone(String utteranceId) {
		shadowOf(tts).getUtteranceProgressListener().onDone(utteranceId);
	}

	@Test
	public void contactRingingSpeaksNameRepeatCountTimesWithPitchAndSpeed() throws Exception {
		p.edit().putString("repeatCount", "2").putString("voicePitch", "1.5").putString("voiceSpeed", "0.7").commit();
		contact("Ann Smith", "555-123-4567");

		// Matches the contact stored as 555-123-4567 because the lookup compares numbers with
		// PhoneNumberUtils.compare, not as text.
		List<String> spoken = ring("5551234567");

		assertEquals(Collections.nCopies(2, "Call from Ann Smith is on the line"), spoken);
		assertEquals("Call from Ann Smith is on the line", p.getString("testing_message", ""));
		Bundle params = ReflectionHelpers.getField(tts, "mParams");
		// The engine gets the settings times 100: pitch 1.5 becomes 150 and speed 0.7 becomes 70.
		assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
		assertEquals(70, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
	}

	@Test
	public void unknownNumberIsSpokenDigitByDigitAndNoNumberAsTheDefaultMessage() throws Exception {
		p.edit().putString("repeatCount", "1").putString("startMessage", "Hello").putString("stopMessage", "bye").commit();
		// This ten-digit unknown number is read digit by digit in groups of 3, 3 and 4 with
		// commas, between the start and stop messages; the exact spacing is part of the expected
		// text.
		assertEquals(Arrays.asList("Hello  5 5 5,  1 2 3,  4 5 6 7 bye"), ring("5551234567"));
		p.edit().putString("defaultMessage", "Somebody").commit();
		assertEquals(Arrays.asList("Hello Somebody bye"), ring(null));
	}

	@Test
	public void useWhenDecidesWhoIsSpoken() throws Exception {
		p.edit().putString("repeatCount", "1").commit();
		String ann = contact("Ann", "5551234567");
		contact("Bob", "5559876543");

		// contacts speaks only for stored numbers, noncontacts only for others, selectedcontacts
		// only for the ids listed, here ann's alone, and all for everyone.
		p.edit().putString("useWhen", "contacts").commit();
		assertNull(ring("5550000000"));
		assertNotNull(ring("5551234567"));

		p.edit().putString("useWhen", "noncontacts").commit();
		assertNull(ring("5551234567"));
		assertNotNull(ring("5550000000"));

		p.edit().putString("useWhen", "selectedcontacts").putString("useWhenSelectedContacts", ann).commit();
		assertNotNull(ring("5551234567"));
		assertNull(ring("5559876543"));
		assertNull(ring("5550000000"));

		p.edit().putString("useWhen", "all").commit();
		assertNotNull(ring("5559876543"));
		assertNotNull(ring("5550000000"));
	}

	@Test
	public void disabledSilentOrInCallSpeaksNothing() throws Exception {
		p.edit().putBoolean("enableRingtone", false).commit();
		assertNull(ring("5551234567"));
		p.edit().putBoolean("enableRingtone", true).commit();

		am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertNull(ring("5551234567"));
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		// Answering stores inCall; a second call ringing during the first is not announced and
		// leaves the flag set.
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		assertTrue(p.getBoolean("inCall", false));
		assertNull(ring("5551234567"));
		assertTrue(p.getBoolean("inCall", false));	// still in the first call: nothing spoken
		assertNull(ring("5551234567"));
		assertNull(shadowOf(app).getNextStartedActivity());	// and no ad, nor for the silent ring
	}

	@Test
	public void answerStopsTheServiceAndHangUpOpensTheAd() throws Exception {
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(app.getString(R.string.ringServiceIntent), stopped.getAction());
		assertEquals(app.getPackageName(), stopped.getPackage());
		assertTrue(p.getBoolean("inCall", false));

		phone(TelephonyManager.EXTRA_STATE_IDLE, null);	// enableRingtone never stored: no ad
		// Hanging up clears inCall whatever enableRingtone says.
		assertFalse(p.getBoolean("inCall", true));
		assertNull(shadowOf(app).getNextStartedActivity());

		p.edit().putBoolean("enableRingtone", true).commit();
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		Intent ad = shadowOf(app).getNextStartedActivity();
		assertEquals(ActAd.class.getName(), app.getPackageManager().resolveActivity(ad, 0).activityInfo.name);
	}

	@Test
	public void adCountsDownAndCloses() throws Exception {
		ActivityController<ActAd> ad = Robolectric.buildActivity(ActAd.class, new Intent(app.getString(R.string.adIntent))).setup();
		StringBuilder shown = new StringBuilder();
		// Polls in real time, up to 120 rounds of 100 ms, recording the countdown text each round;
		// that record is the failure message of the check below.
		for (int i = 0; i < 120 && !ad.get().isFinishing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			shown.append(ad.get().<android.widget.TextView>findViewById(R.id.txtAdCountdown).getText()).append('|');
		}
		assertTrue(ad.get().isFinishing());
		assertTrue(shown.toString(), shown.toString().contains("7 seconds|") && shown.toString().contains("0 seconds|"));
	}

	@Test
	public void volumesDipAroundEachMessageAndComeBackWhenFinishedOrDestroyed() throws Exception {
		p.edit().putString("repeatCount", "1").commit();
		am.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		am.setStreamVolume(AudioManager.STREAM_SYSTEM, 4, 0);
		ring("5551234567");
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_SYSTEM));	// speaks at the ring volume
		// The service steps through its utterances as the engine reports each one done, so the
		// test reports the ids by hand: after the silence the ring stream drops from 5 to 3 for
		// the message, and after the message it is back at 5.
		engineDone("premessagesilence");
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_RING));
		engineDone("message");
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_RING));
		// Changed behind the service's back; on finished it still restores the 5 and 4 it read
		// when the ring began.
		am.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
		engineDone("finished");
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_SYSTEM));

		ring("5551234567");
		am.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
		am.setStreamVolume(AudioManager.STREAM_SYSTEM, 1, 0);
		// Destroying the service in the middle of the message restores the saved volumes too.
		service.destroy();
		assertEquals(5, am.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_SYSTEM));
	}
}
