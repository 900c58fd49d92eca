package net.obrelix.LibrarySmartRingtone;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.regex.Pattern;

// Exposes mechanisms to search the local phone's caller id list.  This allows reverse lookup of
// phone numbers to names.
public class CallerId {
	private static final String TAG = "CallerId";
	/**
	 * Shared by all instances and chosen once. Searchers and listers are inner classes, so they
	 * keep using the context of the CallerId that created them.
	 */
	private static Searcher mSearcher = null;
	private static Lister mLister = null;
	private AppLogger l = AppLogger.getInstance();
	
	private Context mContext = null;
	
	public CallerId(Context context) {
		// Saves current context
		mContext = context;
		
		// Checks OS version to determine which revision to return (something of a hack here)
		if (mSearcher == null) {
	        // ContactsContract exists from API level 5 (ECLAIR). Older releases only have the
	        // deprecated Contacts provider.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {	// if API level less than 5
	        	mSearcher = new Searcher16();
	        	l.i(mContext, TAG, "Using Searcher16");
	        } else {
	        	mSearcher = new Searcher20();
	        	l.i(mContext, TAG, "Using Searcher20");
	        }
		}
		if (mLister == null) {
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {	// if API level less than 5
	        	mLister = new Lister16();
	        	l.i(mContext, TAG, "Using Lister16");
	        } else {
	        	mLister = new Lister20();
	        	l.i(mContext, TAG, "Using Lister20");
	        }
		}
	}
	
	// Lookup a number, id not in caller contacts, null is returned.  If found "Contact" object
	// is return.
	public Contact LookupNumber(String number) {
		// Clean up for compare (stripping chars such as - ())
        String tmp = CleanNumber(number, number.length());
        
        // Do the lookup with the searcher chosen in the constructor
        return mSearcher.DoLookup(tmp);
	}
	
	// Returns List of Contacts
	public ArrayList<Contact> GetList() {
		return mLister.GetList();
	}
	
	// Strips characters used in number formats.  This helps on compare.
	public String CleanNumber(String number, int maxLength) {
        // Keeps only the last maxLength digits. LookupNumber passes the input's own length, so
        // there it only strips non-digits.
        Pattern p = Pattern.compile("[^0-9]");
        String s = p.matcher(number).replaceAll("");
        // Example: "+1 (555) 123-4567" with maxLength 7 gives "1234567".
        if (s.length() > maxLength) {	// only take digits specified (same as # of those passed in)
        	s = s.substring(s.length() - maxLength);
        }
        return s;
	}
	
	// Represents a single contact from caller contacts
	public class Contact {
		private String mId = "";
		private String mName = "";
		
		public Contact(String id, String name) {
			mId = id;
			mName = name;
		}
		
		public String GetId() {
			return mId;
		}
		
		public String GetName() {
			return mName;
		}
	}
	
	// Base class for lookup objects
	private abstract class Searcher {
		/**
		 * Returns null when nothing matches or the lookup fails.
		 */
		public abstract Contact DoLookup(String number);
	}
	
	// Lookup class for API Level less than 5
	@SuppressWarnings("deprecation")
	private class Searcher16 extends Searcher {
		private Searcher16() {	// can only be constructed by parent class (via method)
		}
		
		@Override
		public Contact DoLookup(String number) {
			// Any failure, including a null cursor or a bad row, makes the lookup return null.
			try {
		        ContentResolver cr = mContext.getContentResolver();
		        
		        // Open a cursor to all contacts
		        Cursor pCur = cr.query(Contacts.Phones.CONTENT_URI, null, null, null, null);
		        Contact r = null;
		        // Scans every phone row. r keeps a row only when the loop breaks on a match, and
		        // is otherwise null at the end.
		        while (pCur.moveToNext()) {
		        	// Get the found id and name
		        	String tmpId = pCur.getString(
		        			pCur.getColumnIndex(Contacts.Phones._ID));
		        	String tmpName = pCur.getString(
		        			pCur.getColumnIndex(Contacts.Phones.DISPLAY_NAME));
		        	
		        	// Place in return contact
		        	r = new Contact(tmpId, tmpName);
		        	
		        	// See if the number read matches the number we are searching for.  First
		        	// clean up the number read, then take the size of the contact number
		        	// and trim us to that size, then compare.
		        	try {
			        	// Matches on trailing digits: the contact number is cut to the searched
			        	// length, and a copy of the searched number to the contact's length. Example:
			        	// contact "555-1234" and incoming "15555551234" both compare as "5551234".
			        	// A contact number with no digits matches nothing.
			        	String tmpNumber = CleanNumber(
			        			pCur.getString(pCur.getColumnIndex(Contacts.Phones.NUMBER)),
			        			number.length());
			        	
			        	// Trim a copy of the number searched for to the length of the contact number
			        	String tmpSearched = number.substring(number.length() - tmpNumber.length());
			        	
			        	if (tmpNumber.length() == 0 || !tmpNumber.equalsIgnoreCase(tmpSearched)) {
			        		r = null;	// set to null because != match
			        	} else {
			        		break;	// found match, exit
			        	}
		        	} catch (Exception e) {
		        		return null;
		        	}
		        }
		        pCur.close();
				return r;
			} catch (Exception e) {
				return null;
			}
		}
	}

	// Lookup class for API Level >= 5
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private class Searcher20 extends Searcher {
		private Searcher20() {	// can only be constructed by parent class (via method)
		}
		
		@Override
		public Contact DoLookup(String number) {
			// Stays null when the provider returns no row. With several matches only the first row
			// is used.
			Contact r = null;
			try {
		        ContentResolver cr = mContext.getContentResolver();
		        
		        // Specific for 20 and above
		        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		        // The provider does the number matching, and encoding keeps the number a single
		        // path segment. _ID here is the contact id, the same id Lister20 returns, so the
		        // selected-contacts check can compare them.
		        String[] cols = new String[] { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME };
		        
		        // Open a cursor to the record looked up
		        Cursor pCur = cr.query(uri, cols, null, null, null);
		        
		        // Get first one from the cursor and assume that is the one.
		        if (pCur.moveToFirst()) {
		        	// Get id and name of returned contact
		        	String tmpId = pCur.getString(
		        			pCur.getColumnIndex(ContactsContract.PhoneLookup._ID));
		        	String tmpName = pCur.getString(
		        			pCur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		        	
		        	// Load into return contact
		        	r = new Contact(tmpId, tmpName);
		        }
		        pCur.close();
		        
		        return r;
			} catch (Exception e) {
				return null;
			}
		}
	}
	
	// Base class for listers (enumerate Contacts).
	private abstract class Lister {
		public abstract ArrayList<Contact> GetList();
	}
	
	// Caller Id class pre 5
	@SuppressWarnings("deprecation")
	private class Lister16 extends Lister {
		private Lister16() {	// can only be constructed by parent class (via method)
		}
		
		@Override
		public ArrayList<Contact> GetList() {
			// Sorted by name, and rows lacking an id or name are skipped. On failure the rows read
			// so far are returned.
			ArrayList<Contact> r = new ArrayList<Contact>();
			
			try {
		        ContentResolver cr = mContext.getContentResolver();
		        
		        // Get cursor to everything ordered by name
		        Cursor pCur = cr.query(Contacts.Phones.CONTENT_URI,
		        		null,
		        		null,
		        		null,
		        		Contacts.People.DISPLAY_NAME);
		        
		        // For each returned item
		        while (pCur.moveToNext()) {
		        	// Get the items data
		        	String tmpId = pCur.getString(pCur.getColumnIndex(Contacts.Phones._ID));
		        	String tmpName = pCur.getString(
		        			pCur.getColumnIndex(Contacts.Phones.DISPLAY_NAME));
		        	
		        	// If valid, add
		        	if ((tmpId != null) && (tmpName != null)) {
		        		r.add(new Contact(tmpId, tmpName));
		        	}
		        }
		        pCur.close();
		        return r;
			} catch (Exception e) {
				return r;	// return what we can (even if nothing)
			}        
		}
	}
	
	// Callerid class for 5 and above
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private class Lister20 extends Lister {
		private Lister20() {	// can only be constructed by parent class (via method)
		}
		
		@Override
		public ArrayList<Contact> GetList() {
			// Unlike Lister16, this returns null on failure, so callers must handle null.
			ArrayList<Contact> r = new ArrayList<Contact>();
			
			try {
		        ContentResolver cr = mContext.getContentResolver();
	
		        // For 20 and above, look up contacts
		        Cursor pCur = cr.query(ContactsContract.Contacts.CONTENT_URI,
		        		null,
		        		null,
		        		null,
		        		ContactsContract.Contacts.DISPLAY_NAME);
		        
		        // For each returned item
		        while (pCur.moveToNext()) {
		        	// Get the items data
		        	String tmpId = pCur.getString(pCur.getColumnIndex(ContactsContract.Contacts._ID));
		        	String tmpName = pCur.getString(
		        			pCur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		        	
		        	// If valid, add
		        	if ((tmpId != null) && (tmpName != null)) {
		        		r.add(new Contact(tmpId, tmpName));
		        	}
		        }
		        pCur.close();
	        } catch (Exception e) {
	        	r = null;	// null on failure
	        }
			return r;
		}
	}
}
