/*
 * Shared by the ring and About tests. start() resolves the started intent to its service class
 * through the package manager, then builds, creates and starts that service. It then fires the
 * engine's init listener with SUCCESS and drains the main looper, so the queued speech is
 * recorded. engine() and spoken() read the most recently made TextToSpeech, so they refer to the
 * last start.
 */
package net.obrelix.LibrarySmartRingtone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Runs the ring service that a started intent resolves to, as Android would, and plays the speech engine's part. */
final class RingServices {
	private RingServices() {
	}

	/** Creates and starts the service, then tells it that the engine is ready. */
	@SuppressWarnings("unchecked")
	static ServiceController<? extends Service> start(Context context, Intent started) throws ClassNotFoundException {
		// Clearing it lets each start read the preferences the test has just written.
		SmartRingService.p = null;	// the service keeps the first preferences it reads in a static
		String name = context.getPackageManager().resolveService(started, 0).serviceInfo.name;
		ServiceController<? extends Service> service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create().startCommand(0, 1);
		shadowOf(engine()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	static TextToSpeech engine() {
		return ShadowTextToSpeech.getLastTextToSpeechInstance();
	}

	static List<String> spoken() {
		return shadowOf(engine()).getSpokenTextList();
	}
}
