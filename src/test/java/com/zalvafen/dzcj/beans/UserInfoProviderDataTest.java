/*
 * Registers UserInfoProvider, fills the SigninEntity singleton and checks that a provider query
 * returns one row whose UUID column differs from the plain value. It then clears the entity and
 * has UserInfoProviderData.query restore the uuid, UID and nickname from the stored row.
 */
package com.zalvafen.dzcj.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.zalvafen.dzcj.provider.UserInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoProviderDataTest {

    @Test
    public void storesTheUuidEncryptedAndReadsItBack() {
        // Without registering under AUTHORITY, the content resolver would find no provider for
        // CONTENT_URI.
        Robolectric.setupContentProvider(UserInfoProvider.class, UserInfoProvider.AUTHORITY);
        SigninEntity info = SigninEntity.getInstance();
        info.setUuid("uuid-42");
        info.setUID("7");
        info.setmNickName("小明");
        info.setLogin(true);

        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(UserInfoProviderData.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertNotEquals("uuid-42", c.getString(c.getColumnIndex(UserInfoProviderData.UUID)));
        }

        // Clearing first means the values asserted next can only have come back from the provider.
        info.clear();
        UserInfoProviderData.query();
        assertEquals("uuid-42", info.getUuid());
        assertEquals("7", info.getUID());
        assertEquals("小明", info.getmNickName());
    }
}
