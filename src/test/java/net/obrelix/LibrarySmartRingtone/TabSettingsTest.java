/*
 * Robolectric tests for the Settings tab, the second tab of the main screen. They check the nine
 * preferences and their order. They check that useWhen enables the selected-contacts preference
 * only for selectedcontacts, also on a fresh screen. They check that the contact selector lists
 * contacts by name and stores the checked ids only when OK is pressed. Dialogs are opened and
 * answered through the latest dialog Robolectric records.
 */
package net.obrelix.LibrarySmartRingtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.ListView;

import java.util.Arrays;

import host.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TabSettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(app);

	private TabSettings settings() throws Exception {
		TabActivity main = StartApp.launch();
		main.getTabHost().setCurrentTab(1);
		return (TabSettings) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Opens a preference's dialog as a tap on it does. */
	private ListView open(Preference preference) {
		// onClick is protected in Preference, so it is called by reflection; idling lets the
		// dialog it shows come up.
		ReflectionHelpers.callInstanceMethod(preference, "onClick");
		shadowOf(Looper.getMainLooper()).idle();
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
	}

	private void close(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void choose(ListView list, int item) {
		// In a ListPreference dialog one item click stores the choice and closes the dialog,
		// without OK.
		list.performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String contact(String name) {
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		return app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, v).getLastPathSegment();
	}

	@Test
	public void settingsListEveryPreferenceAndUseWhenEnablesTheSelectedContacts() throws Exception {
		TabSettings settings = settings();
		String[] keys = { "enableRingtone", "useWhen", "useWhenSelectedContacts", "repeatCount", "defaultMessage",
				"startMessage", "stopMessage", "voicePitch", "voiceSpeed" };
		// Counting the preferences as well as checking each key by index fixes both the set and
		// the order.
		assertEquals(keys.length, settings.getPreferenceScreen().getPreferenceCount());
		for (int i = 0; i < keys.length; i++) {
			Preference preference = settings.getPreferenceScreen().getPreference(i);
			assertEquals(keys[i], preference.getKey());
			assertTrue(preference.getTitle().length() > 0 && preference.getSummary().length() > 0);
		}
		Preference selected = settings.findPreference("useWhenSelectedContacts");
		assertFalse(selected.isEnabled());

		// Item 3 is the entry stored as selectedcontacts.
		choose(open(settings.findPreference("useWhen")), 3);
		assertEquals("selectedcontacts", p.getString("useWhen", ""));
		assertTrue(selected.isEnabled());
		choose(open(settings.findPreference("useWhen")), 1);
		assertFalse(selected.isEnabled());

		p.edit().putString("useWhen", "selectedcontacts").commit();
		// A fresh screen enables the item from the stored value alone, so the state is set at
		// creation, not only on change.
		assertTrue(settings().findPreference("useWhenSelectedContacts").isEnabled());
	}

	@Test
	public void selectedContactsListsContactsByNameAndStoresTheCheckedOnOkOnly() throws Exception {
		// Cy is inserted first and gets the lower id, so a list in name order, Ann, Bob, Cy,
		// differs from insertion order.
		String cy = contact("Cy");
		String ann = contact("Ann");
		contact("Bob");
		Preference selected = settings().findPreference("useWhenSelectedContacts");

		ListView list = open(selected);
		assertEquals(3, list.getCount());
		assertEquals("Ann", list.getItemAtPosition(0).toString());
		assertEquals("Cy", list.getItemAtPosition(2).toString());
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 2);
		close(DialogInterface.BUTTON_POSITIVE);
		// Ids come back in list order, ann then cy, though cy's id is the lower one.
		assertEquals(Arrays.asList(ann, cy), Arrays.asList(ContactSelectorPreference.parseStoredValue(p.getString("useWhenSelectedContacts", ""))));

		list = open(selected);
		assertTrue(list.isItemChecked(0) && !list.isItemChecked(1) && list.isItemChecked(2));
		// Unchecking Cy and pressing Cancel leaves the stored ids unchanged, and the next opening
		// shows Cy checked again.
		list.performItemClick(null, 2, 2);
		close(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList(ann, cy), Arrays.asList(ContactSelectorPreference.parseStoredValue(p.getString("useWhenSelectedContacts", ""))));
		assertTrue(open(selected).isItemChecked(2));
	}
}
