/*
 * Copies four user fields of the SigninEntity singleton, uuid, UID, nickname and head URL, to and
 * from the userinfo table behind a content provider. update() deletes every row and then inserts
 * one built from the singleton, with the uuid AES-encrypted under SEED_USER_INFO_UUID; query()
 * reads rows back into the singleton, decrypting the uuid with the same seed, and delete() removes
 * every row. All calls go through the content resolver of BaseApplication's instance.
 */
package com.zalvafen.dzcj.beans;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.zalvafen.dzcj.application.BaseApplication;
import com.zalvafen.encrypt.AESEncrypt;

/**
 * 数据库用户的UUID,UID
 */

public class UserInfoProviderData implements BaseColumns {
    public static final String TABLE_NAME = "userinfo";
    public static final Uri CONTENT_URI = Uri.parse(
            "content://com.zalvafen.video.provider.gplzProvider"
                    + "/" + TABLE_NAME);
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + TABLE_NAME;
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + TABLE_NAME;

    public static final String UUID = "uuid";
    public static final String UID = "uid";
    public static final String NICKNAME = "nickname";
    public static final String WXHEADURL = "wxheadurl";

    public static void update() {
        // Deleting first makes the insert replace the stored user rather than add a second row.
        BaseApplication.getInstance().getContentResolver().delete(CONTENT_URI, null, null);
        BaseApplication.getInstance().getContentResolver().insert(CONTENT_URI, changeToContentValue());
    }

    public final static String SEED_USER_INFO_UUID = "USER_UUID"; // 缓存的加密种子

    public static void delete() {
        BaseApplication.getInstance().getContentResolver().delete(CONTENT_URI, null, null);
    }

    public static void query() {
        Cursor cursor = BaseApplication.getInstance().getContentResolver().query(CONTENT_URI, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            SigninEntity info = SigninEntity.getInstance();
            while (cursor.moveToNext()) {
                // clear() runs for each row, so only the last row's values remain, and it also
                // resets the token, login flag and other identity fields, leaving isLogin() false
                // after any query that finds a row.
                SigninEntity.getInstance().clear();
                info.setUuid(AESEncrypt.decrypt(UserInfoProviderData.SEED_USER_INFO_UUID, cursor.getString(cursor.getColumnIndex(UserInfoProviderData.UUID))));
                info.setUID(cursor.getString(cursor.getColumnIndex(UserInfoProviderData.UID)));
                info.setmNickName(cursor.getString(cursor.getColumnIndex(UserInfoProviderData.NICKNAME)));
                info.setWxHeadUrl(cursor.getString(cursor.getColumnIndex(UserInfoProviderData.WXHEADURL)));
            }
        }
        // Closes the cursor whether or not it had rows.
        if (cursor != null) {
            cursor.close();
        }
    }

    private static ContentValues changeToContentValue() {
        ContentValues values = new ContentValues();
        SigninEntity info = SigninEntity.getInstance();
        // Only the uuid is encrypted; UID, nickname and head URL are stored as plain text,
        // matching how query() reads them back.
        values.put(UUID, AESEncrypt.encrypt(SEED_USER_INFO_UUID, info.getUuid()));
        values.put(UID, info.getUID());
        values.put(NICKNAME, info.getmNickName());
        values.put(WXHEADURL, info.getWxHeadUrl());
        return values;
    }

}
