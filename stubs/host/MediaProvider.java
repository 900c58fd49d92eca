// Stand-in for Android's media store, which Robolectric lacks (its queries answer null): the audio
// media rows of both volumes in one SQLite table, queried with the caller's selection, inserted
// into, and deleted by the id appended to the URI.
package host;

import android.net.Uri;
import android.provider.MediaStore;

public class MediaProvider extends TableProvider {
	public MediaProvider() {
		super("audio", "_data TEXT, title TEXT, artist TEXT, mime_type TEXT, is_ringtone INTEGER,"
				+ " is_notification INTEGER, is_alarm INTEGER, is_music INTEGER");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (uri.getLastPathSegment().matches("[0-9]+")) {
			return super.delete(uri, MediaStore.Audio.Media._ID + "=?", new String[] { uri.getLastPathSegment() });
		}
		return super.delete(uri, selection, selectionArgs);
	}
}
