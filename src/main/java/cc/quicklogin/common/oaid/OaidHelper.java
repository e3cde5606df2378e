/*
 * Queries a system identifier provider once on the calling thread and hands the OAID, or an empty
 * string, to the callback given at construction.
 */
package cc.quicklogin.common.oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cc.quicklogin.common.util.Logger;

/**
 * Reads the OAID from the system's identifier ContentProvider, whose cursor holds it in the
 * "value" column.
 */
public class OaidHelper {

    public static final Uri OAID_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

    private final OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void start(Context context) {
        String oaid = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(OAID_URI, null, null, null, null);
            // moveToFirst is false for an empty cursor, which leaves oaid empty.
            if (cursor != null && cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndex("value"));
                oaid = value == null ? "" : value;
            }
        } catch (RuntimeException e) {
            Logger.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also reached after a failed query, with an empty string.
        callback.onOaid(oaid);
    }
}
