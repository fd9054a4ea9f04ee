// Stand-in for the host's contacts provider (authority com.android.contacts), which Robolectric
// does not serve: contacts with an id, a name and a custom ringtone, kept in memory. The runs that
// need it register it; the app's manifest does not.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import java.util.HashMap;
import java.util.Map;

public class ContactsProviderStandIn extends ContentProvider {
    private final Map<Long, ContentValues> contacts = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Adds a contact from its values (a display name) and returns its contacts/<id> URI. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = contacts.size() + 1;
        ContentValues contact = new ContentValues(values);
        contact.put(Contacts._ID, id);
        contacts.put(id, contact);
        return ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
    }

    /** The asked columns of the contact that contacts/<id> names; no row for an unknown id. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        ContentValues contact = contacts.get(ContentUris.parseId(uri));
        if (contact != null) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = contact.get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** Stores the custom ringtone of the contact that contacts/<id> names. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues contact = contacts.get(ContentUris.parseId(uri));
        if (contact == null) {
            return 0;
        }
        contact.put(Contacts.CUSTOM_RINGTONE, values.getAsString(Contacts.CUSTOM_RINGTONE));
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
