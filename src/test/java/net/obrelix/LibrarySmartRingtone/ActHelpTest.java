/*
 * Robolectric tests for the Help screen, opened through the main screen's menu. They check that
 * the debug-log box is stored under debugLogEnabled and switches the shared AppLogger, the Send
 * Log button and the log file together. They check that the logger appends tagged lines and starts
 * over past its size cap. They also check that the send-log dialog validates its fields, posts
 * them with the log to the local LogCollector and reports each outcome by toast.
 */
package net.obrelix.LibrarySmartRingtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Map;

import host.LogCollector;
import host.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActHelpTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);
	private final File log = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + ".log");

	/** Opens Help from the main screen's menu. */
	private ActHelp help() throws Exception {
		Activity main = StartApp.launch();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.mnuItemGotoHelp));
		// Builds ActHelp from the intent the menu item actually started, so whatever the main
		// screen puts in it reaches the activity.
		return Robolectric.buildActivity(ActHelp.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Opens the send-log dialog, fills it in and presses OK; returns the toast that the post's thread shows when done. */
	private String sendLog(String name, String email, String description) throws Exception {
		help().findViewById(R.id.btnSendLog).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.txtSendLogName)).setText(name);
		((TextView) dialog.findViewById(R.id.txtSendLogEmail)).setText(email);
		((TextView) dialog.findViewById(R.id.txtSendLogDescription)).setText(description);
		int toasts = ShadowToast.shownToastCount();
		dialog.findViewById(R.id.btnSendLogOk).performClick();
		assertEquals("OK returns before the post, which runs off the UI thread", toasts, ShadowToast.shownToastCount());
		// Waits at most 200 rounds of 50 ms, about 10 s, idling the main looper each round so a
		// toast the worker hands to it gets shown; if none comes, an older toast's text or null is
		// returned and the caller's assertion fails.
		for (int i = 0; i < 200 && ShadowToast.shownToastCount() == toasts; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logBoxIsStoredAndTurnsTheLoggerAndSendLogOnOrOff() throws Exception {
		ActHelp help = help();
		CheckBox box = help.findViewById(R.id.chkEnableLog);
		Button send = help.findViewById(R.id.btnSendLog);
		// With nothing stored the box starts checked, and launching the main screen has already
		// written the log file.
		assertTrue(box.isChecked() && send.isEnabled() && log.exists());

		box.performClick();
		// The default true makes this pass only if false was really stored, not if the key is
		// missing; the later check uses false for the same reason.
		assertFalse(p.getBoolean("debugLogEnabled", true));
		assertFalse(send.isEnabled() || AppLogger.getInstance().isEnabled() || log.exists());

		box.performClick();
		assertTrue(p.getBoolean("debugLogEnabled", false) && send.isEnabled() && AppLogger.getInstance().isEnabled());
	}

	@Test
	public void loggerAppendsTaggedLinesAndStartsAfreshPastItsCap() throws Exception {
		AppLogger l = AppLogger.getInstance(true);
		l.i(app, "Tagged", "first");
		l.w(app, "Tagged", "second");
		String[] lines = l.getLogContents().split("\n");
		assertTrue(lines.length == 2 && lines[0].endsWith("|INFO|Tagged|first") && lines[1].endsWith("|WARNING|Tagged|second"));

		// Appends 21 KiB to the file behind the logger's back, so the file is over its cap, which
		// this test therefore needs to be under that size; the next write must start the file over
		// with only its own line.
		try (FileWriter big = new FileWriter(log, true)) {
			big.write(new String(new char[21 * 1024]).replace('\0', 'x'));
		}
		l.e(app, "Tagged", "past the cap");
		assertEquals(1, l.getLogContents().split("\n").length);
		assertTrue(l.getLogContents().endsWith("|ERROR|Tagged|past the cap\n"));
	}

	@Test
	public void sendLogPostsEveryFieldAndTheLogToTheCollector() throws Exception {
		LogCollector.start();
		try {
			assertEquals(app.getString(R.string.logSentSuccess), sendLog("Ann", "ann@example.com", "It stays silent"));
			Map<String, String> post = LogCollector.posts.get(0);
			// Field order is checked too; LogCollector keeps the fields in a LinkedHashMap in the
			// order the form sent them.
			assertEquals(Arrays.asList("name", "email", "description", "package", "packageVersion", "device", "osVersion", "log"),
					new ArrayList<String>(post.keySet()));
			assertEquals(Arrays.asList("Ann", "ann@example.com", "It stays silent", app.getPackageName(), "1.0 (1)"),
					new ArrayList<String>(post.values()).subList(0, 5));
			assertTrue(post.get("log").contains("|ActMain|onCreate: starting"));
		} finally {
			LogCollector.stop();
		}
	}

	@Test
	public void sendLogWithoutEmailOrDescriptionPostsNothingAndWithoutServerFails() throws Exception {
		LogCollector.start();
		try {
			// A missing email, or a description of only a space, gets the validation toast and
			// posts nothing.
			assertEquals(app.getString(R.string.logSentFailureValidation), sendLog("Ann", "", "It stays silent"));
			assertEquals(app.getString(R.string.logSentFailureValidation), sendLog("Ann", "ann@example.com", " "));
			assertTrue(LogCollector.posts.isEmpty());
		} finally {
			LogCollector.stop();
		}
		// After stop nothing listens on port 443, so the post itself fails and the general failure
		// toast shows.
		assertEquals(app.getString(R.string.logSentFailure), sendLog("Ann", "ann@example.com", "It stays silent"));
	}
}
