/*
 * Checks the user-info content provider end to end through a ContentResolver. The test registers
 * UserInfoProvider under its authority, inserts a row, then reads it back by the uuid appended to
 * the path. It then deletes it and confirms the table is empty, so each call relies on the state
 * the one before it left.
 */
package com.zalvafen.dzcj.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoProviderTest {

    /**
     * Base URI of the table; the single-row form appends the uuid as one more path segment, e.g.
     * ".../userinfo/42".
     */
    private static final Uri USERINFO = Uri.parse("content://" + UserInfoProvider.AUTHORITY + "/userinfo");

    /**
     * Builds one row whose nickname is derived from the uid, so uid "7" gives "nick7", the value
     * the query later checks.
     */
    private ContentValues row(String uuid, String uid) {
        ContentValues values = new ContentValues();
        values.put("uuid", uuid);
        values.put("uid", uid);
        values.put("nickname", "nick" + uid);
        return values;
    }

    @Test
    public void storesARowAndReadsItBackByUuid() {
        // The provider must be registered before the resolver is used, or the resolver finds no
        // provider for the authority.
        Robolectric.setupContentProvider(UserInfoProvider.class, UserInfoProvider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        assertNotNull(resolver.insert(USERINFO, row("42", "7")));
        // a repeated uuid is rejected by the table's UNIQUE column
        assertNull(resolver.insert(USERINFO, row("42", "8")));

        // Looking up by uuid "42" must return the first insert's row, whose uid was "7", not the
        // rejected second one.
        try (Cursor c = resolver.query(Uri.withAppendedPath(USERINFO, "42"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("nick7", c.getString(c.getColumnIndex("nickname")));
        }
        // Deleting by uuid must remove exactly one row, and the unfiltered query after it must
        // then find nothing left.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(USERINFO, "42"), null, null));
        try (Cursor c = resolver.query(USERINFO, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
