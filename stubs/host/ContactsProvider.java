// Stand-in for Android's contacts provider, which Robolectric lacks: its own rows (id, name,
// number) in SQLite, added by insert with the columns display_name and number. It answers
// PhoneLookup.CONTENT_FILTER_URI, matching the number in the URI to the stored numbers as the
// phone does, and ContactsContract.Contacts.CONTENT_URI with every contact, in the order asked.
package host;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

public class ContactsProvider extends TableProvider {
	public ContactsProvider() {
		// Each contact here holds its number in its own row; Android keeps a contact's numbers in
		// separate data rows, not in Contacts.
		super("contacts", "display_name TEXT, number TEXT");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!uri.getPathSegments().get(0).equals(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.getLastPathSegment())) {
			return super.query(uri, projection, selection, selectionArgs, sortOrder);
		}
		Cursor all = super.query(uri, null, null, null, "_id");
		MatrixCursor found = new MatrixCursor(projection != null ? projection : all.getColumnNames());
		while (all.moveToNext()) {
			if (PhoneNumberUtils.compare(uri.getLastPathSegment(), all.getString(all.getColumnIndex("number")))) {
				MatrixCursor.RowBuilder row = found.newRow();
				for (String column : found.getColumnNames()) {
					row.add(all.getString(all.getColumnIndex(column)));
				}
			}
		}
		all.close();
		return found;
	}
}
