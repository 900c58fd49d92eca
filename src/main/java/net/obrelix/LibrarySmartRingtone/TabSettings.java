/*
 * Loads the preference screen from XML and keeps the "useWhenSelectedContacts" entry enabled only
 * while "useWhen" equals "selectedcontacts", ignoring case. The state is set once from the stored
 * value and again on every change to "useWhen".
 */
package net.obrelix.LibrarySmartRingtone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class TabSettings extends PreferenceActivity {
	private static final String TAG = "TabSettings";
	/**
	 * Static, and set to the application context in onCreate so the listener can log with it.
	 */
	private static Context c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is caught and logged as "onCreate failed", leaving the screen
		// as far as it was built.
		try{
			super.onCreate(savedInstanceState);

			c = getApplicationContext();

			addPreferencesFromResource(R.xml.preferences);

	        //enable/disable the selected contacts entry based on whether or not useWhen is set to selected contacts
	        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	        ContactSelectorPreference selectedContacts = (ContactSelectorPreference)findPreference("useWhenSelectedContacts");
	        // With no stored value, the default "all" leaves the contacts entry disabled.
	        selectedContacts.setEnabled(settings.getString("useWhen", "all").equalsIgnoreCase("selectedcontacts"));
	        ListPreference useWhen = (ListPreference)findPreference("useWhen");
	        useWhen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener () {
	        	// newValue is compared rather than the stored setting because the preference is
	        	// not yet saved when this runs.
	        	public boolean onPreferenceChange(Preference preference, Object newValue) {
	                ContactSelectorPreference selectedContacts = null;

	        		try {
	        			selectedContacts = (ContactSelectorPreference)findPreference("useWhenSelectedContacts");
	        		}catch(Exception e) {
	        			AppLogger.getInstance().e(c, TAG, "get selectedContacts pref");
	        		}

	        		try{
	        			selectedContacts.setEnabled(newValue.toString().equalsIgnoreCase("selectedcontacts"));
	        		}catch(Exception e) {
	        			AppLogger.getInstance().e(c, TAG, "enable pref");
	        		}

	        		// Returning true lets the new value be saved even if either step above failed.
	        		return true;
	        	}
	        });
	        
			AppLogger.getInstance().i(getApplicationContext(), TAG, "onCreate succeeded");
		}catch (Exception e){
			AppLogger.getInstance().e(getApplicationContext(), TAG, "onCreate failed");
		}
	}

}
