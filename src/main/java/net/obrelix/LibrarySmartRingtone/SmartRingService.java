/*
 * An abstract Android service that turns a start intent into a ring. It reads optional ring and
 * system volumes, a message and a play count from the intent's extras. It wraps the message in
 * start and stop phrases from the default preferences and saves the result under
 * "testing_message". It then hands control to the subclass hooks: DoSpecialCreate, DoPreRingSetup,
 * DoRing and DoSpecialDestroy. onDestroy pauses, then restores any volumes the intent supplied.
 */
package net.obrelix.LibrarySmartRingtone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

public abstract class SmartRingService extends Service {

	protected final static String TAG = "SmartRingService";

	// ---- Globals
	protected static SharedPreferences p = null;
	/**
	 * Static, so every instance shares it; onCreate sets it, and all logging in onStart depends on
	 * that having run first.
	 */
	protected static Context c = null;
	protected static AppLogger l = AppLogger.getInstance();
	protected static AudioManager am;

	// ---- End Globals

	// ---- Instance Variables
	protected String curMessage = "";
	protected int playCount = 0;
	/**
	 * -1 means there is nothing to restore. RestoreVolumes only sets a stream whose value is above
	 * -1.
	 */
	protected int ringVolume = -1;
	protected int systemVolume = -1;

	// ---- End Instance Variables

	public abstract void DoSpecialCreate();

	public abstract void DoSpecialDestroy();

	public abstract String DoPreRingSetup(String message);

	public abstract void DoRing();

	@Override
	public IBinder onBind(Intent intent) {

		// Returns null, so clients can only start this service, never bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		c = this.getApplicationContext();
		l.i(c, TAG, "onCreate");
		DoSpecialCreate();
	}

	@Override
	public void onStart(Intent intent, int startid) {

		l.i(c, TAG, "onStart");

		// read in volumes if passed in intent
		try {
			// If the intent is null, hasExtra throws and the catch leaves ringVolume at -1. The
			// same holds for systemVolume below.
			if (intent.hasExtra("ringVolume")) {
				ringVolume = intent.getExtras().getInt("ringVolume");
				l.i(c, TAG,
						"got ringVolume from intent " + ringVolume);
			}
		} catch (Exception e) {
			l.e(c, TAG,
					"service ringVolume read (" + e.getMessage() + ")");
			ringVolume = -1;
		}
		try {
			if (intent.hasExtra("systemVolume")) {
				systemVolume = intent.getExtras().getInt("systemVolume");
				l.i(c, TAG,
						"got systemVolume from intent " + systemVolume);
			}
		} catch (Exception e) {
			l.e(c, TAG,
					"service systemVolume read (" + e.getMessage() + ")");
			systemVolume = -1;
		}

		// get preferences
		if (p == null) {
			p = PreferenceManager.getDefaultSharedPreferences(c);
		}

		// check for passed in message to ring
		String message = getString(R.string.sampleMessage);
		try {
			if (intent.hasExtra("message")) {
				message = intent.getExtras().getString("message");
				l.i(c, TAG, "got message from intent: " + message);
			}
		} catch (Exception e) {
			l.e(c, TAG,
					"problem getting message (" + e.getMessage() + ")");
		}
		// The subclass may rewrite the message here; its return value is what goes between the
		// start and stop phrases.
		message = DoPreRingSetup(message);

		// check for passed in playCount
		this.playCount = 1;
		// playCount was reset to 1 just above, so a count from an earlier start intent does not
		// carry over.
		try {
			if (intent.hasExtra("playCount")) {
				playCount = intent.getExtras().getInt("playCount");
				l.i(c, TAG,
						"got playCount from intent: " + playCount);
			}
		} catch (Exception e) {
			l.e(c, TAG,
					"problem getting playCount (" + e.getMessage() + ")");
		}

		// combine start/stop to build message
		curMessage = p.getString("startMessage",
				getString(R.string.defaultStartMessage))
				+ " "
				+ message
				+ " "
				+ p.getString("stopMessage",
						getString(R.string.defaultStopMessage));
		// With a start phrase "A", message "B" and stop phrase "C", curMessage is "A B C".
		l.i(c, TAG, "curMessage=" + curMessage);

		// Store "testing_message"
		try {
			SharedPreferences.Editor settingsEditor = p.edit();
			settingsEditor.putString("testing_message", curMessage);
			settingsEditor.commit();
			l.i(c, TAG,
					"testing_message stored: " + curMessage);
		} catch (Exception e) {
			l.e(
					c,
					TAG,
					"storing testing_message (" + e.getMessage() + ") "
							+ e.getStackTrace());
		}

		// init audiomanager
		try {
			// Fetched before DoRing so the subclass can use the shared am while ringing.
			am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		} catch (Exception e) {
			l.e(c, TAG,
					"init audio manager (" + e.getMessage() + ") "
							+ e.getStackTrace());
		}

		DoRing();

		// end of onStart
		l.i(c, TAG, "onStart: complete");
	}

	@Override
	public void onDestroy() {
		l.i(c, TAG, "onDestroy");
		DoSpecialDestroy();

		// sleep
		try {
			// The one-second pause sits between the subclass teardown and the volume restore, and
			// it blocks the thread running onDestroy.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			l.e(
					c,
					TAG,
					"trouble sleeping (" + e.getMessage() + ") "
							+ e.getStackTrace());
		}

		RestoreVolumes();

		super.onDestroy();
		l.i(c, TAG, "onDestroy: complete");
	}

	public void RestoreVolumes() {

		// restore volumes
		// init audiomanager
		try {
			// Fetched again because am may still be null if onStart never ran or its lookup
			// failed.
			am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		} catch (Exception e) {
			l.e(
					c,
					TAG,
					"trouble getting audio manager (" + e.getMessage()
							+ ") " + e.getStackTrace());
		}

		try {
			if (ringVolume > -1) {
				am.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
				l.i(c, TAG, "reset volumes ring=" + ringVolume);
			}
		} catch (Exception e) {
			l.e(
					c,
					TAG,
					"trouble resetting volumes ring=" + ringVolume + " ("
							+ e.getMessage() + ") " + e.getStackTrace());
		}
		try {
			if (systemVolume > -1) {
				am.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, 0);
				l.i(c, TAG, "reset volumes system=" + systemVolume);
			}
		} catch (Exception e) {
			l.e(
					c,
					TAG,
					"trouble resetting volumes system=" + systemVolume + " ("
							+ e.getMessage() + ") " + e.getStackTrace());
		}
		// Reset so a second call does not apply the same volumes again.
		ringVolume = -1;
		systemVolume = -1;
	}

	// end of class
}
