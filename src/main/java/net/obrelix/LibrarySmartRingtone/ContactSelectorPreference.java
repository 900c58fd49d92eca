package net.obrelix.LibrarySmartRingtone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.ArrayList;

// This class allows selecting of multiple contacts from a contacts list
public class ContactSelectorPreference extends ListPreference {
	private static final String TAG = "ContactSelectorPreference";
	/**
	 * Last context constructed. It is used only for logging, including from the static parser.
	 */
	private static Context c;
    private boolean[] mClickedDialogEntryIndices;	// flags about which items are selected
    /**
     * Joins stored ids. split() treats it as a regex, and it has no metacharacters, so it matches
     * literally. Changing it makes values already stored unreadable, and no id may contain it.
     */
    private final static String SEPARATOR = "OV=I=XseparatorX=I=VO";	// for storage formatting
	
    public ContactSelectorPreference(Context context) {	// standard consturctor
        this(context, null);
        c = context;
    }

    public ContactSelectorPreference(Context context, AttributeSet attrs) {	// standard contructor
        super(context, attrs);
        c = context;
        try {
            // Allocates arrays based on entry size
        	mClickedDialogEntryIndices = new boolean[getEntries().length];
        	
        	AppLogger.getInstance().i(c, TAG, "ContactSelectorPreference succeeded");
        } catch (Exception e) {
        	AppLogger.getInstance().e(c, TAG, "ContactSelectorPreference failed");
        }
    }

    // Allows setting of the contact entries, and strings that are used in the ListPreference parent.
    @Override
    public void setEntries(CharSequence[] entries) {
    	try {
    		super.setEntries(entries);
        	// A fresh array clears all checks, so stored selections must be restored after each
        	// call.
        	mClickedDialogEntryIndices = new boolean[entries.length];
    	} catch (Exception e) {
        	AppLogger.getInstance().e(c, TAG, "setEntries failed");
    	}
    }
    
    // Is executed when dialog is to be shown
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        try {
    		// Get list of contacts and place in entries and entry values (encoded in ID).
    		CallerId cid = new CallerId(this.getContext());
    		// The list is rebuilt from contacts each time the dialog opens. A null list lands in
    		// the catch and leaves the builder unconfigured.
    		ArrayList<CallerId.Contact> tmpList = cid.GetList();
    		// Index i of names, ids and check flags refers to the same contact.
    		CharSequence[] entries = new CharSequence[tmpList.size()];
    		CharSequence[] entryValues = new CharSequence[tmpList.size()];
    		
    		// Loop through list
    		int i = 0;
    		for (CallerId.Contact tmp : tmpList) {
    			entries[i] = tmp.GetName();		// just name for display
    			entryValues[i] = tmp.GetId();	// and encode id
    			i++;							// for next entry
    		}
   
    		// Set calculated arrays into the parent
            setEntries(entries);
            setEntryValues(entryValues);
            
            // Configure the list checkbox
            restoreCheckedEntries();
            // restoreCheckedEntries ran after setEntries reallocated the flag array, so the dialog
            // opens with the stored selection checked.
            builder.setMultiChoiceItems(entries, mClickedDialogEntryIndices,
                    new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean val) {
                	try {
                		mClickedDialogEntryIndices[which] = val;
                	} catch (Exception e) {
                    	AppLogger.getInstance().e(c, TAG, "onPrepareDialogBuilder onClick failed");
                	}
                }
            });
            
        	AppLogger.getInstance().i(c, TAG, "onPrepareDialogBuilder succeeded");
        } catch (Exception e) {
        	AppLogger.getInstance().e(c, TAG, "onPrepareDialogBuilder failed");
        }
    }
    
    // Parses the stored value - public so that can be used by multiple callers
    public static String[] parseStoredValue(CharSequence val) {
    	String[] retVal = null;
    	try {
	        // Null or empty yields null. Example: "12" + SEPARATOR + "34" gives {"12", "34"}. A
	        // CharSequence that is not a String makes the cast throw, and null is returned.
	        if (val != null && !"".equals(val)) {
	            retVal = ((String)val).split(ContactSelectorPreference.SEPARATOR);
	        }
    	} catch (Exception e) {
    		AppLogger.getInstance().e(c, TAG, "parseStoredValue failed");
    	}
        return retVal;
    }
    
    // Restores check mark state based on persisted selected entries
    private void restoreCheckedEntries() {
    	try {
    		CharSequence[] entryValues = getEntryValues();
    		
    		String[] vals = ContactSelectorPreference.parseStoredValue(getValue());		// get persisted list
    		if (vals != null) {
    			// Only sets flags, never clears them. Stored ids no longer among the contacts are
    			// ignored.
    			for (int j = 0; j < vals.length; j++) {
		    		String val = vals[j].trim();				// trim to get rid of artifacts
		
		    		for (int i = 0; i < entryValues.length; i++) {
		    			CharSequence entry = entryValues[i];
		    			if (entry.equals(val)) {
		    				mClickedDialogEntryIndices[i] = true;
		    				break;
		    			}
		    		}
		    	}
    		}
    		
    		AppLogger.getInstance().i(c, TAG, "restoreCheckedEntries succeeded");
    	} catch (Exception e) {
    		AppLogger.getInstance().e(c, TAG, "restoreCheckedEntries failed");
    	}
    }
    
    // After user exits dialog, update the stored list
    @Override
    protected void onDialogClosed(boolean positiveResult) {
    	try {
    		CharSequence[] entryValues = getEntryValues();
    		
    		// If dialog exited positively encode the entries values and checks to be stored
    		if (positiveResult && entryValues != null) {
    			// Only a positive close saves. Example: ids 12 and 34 checked store "12" +
    			// SEPARATOR + "34" once the trailing separator is removed. Nothing checked stores
    			// an empty string, which parseStoredValue reads as null.
    			StringBuffer value = new StringBuffer();
    			for (int i = 0; i < entryValues.length; i++) {			// for each entry
    				if (mClickedDialogEntryIndices[i]) {				// if that check is selected
    					value.append(entryValues[i]).append(SEPARATOR);	// add to list
    				}
    			}
    
    			// Listeners receive the buffer with its trailing separator, not the trimmed string
    			// stored below.
    			if (callChangeListener(value)) {		// notify change listeners
    				String val = value.toString();		// persist
    				if (val.length() > 0) {				// removes trailing separator
    					val = val.substring(0, val.length()-SEPARATOR.length());
    				}
    				setValue(val);						// into the save list
    			}
    		}
    		AppLogger.getInstance().i(c, TAG, "onDialogClosed succeeded");
    	} catch (Exception e) {
    		AppLogger.getInstance().e(c, TAG, "onDialogClosed failed");
    	}
    }
}
