package app.tokencache;

import android.content.ContentValues;
import android.database.Cursor;

import app.puff.cache.PuffCacheUtils;

import com.renvozo.puff.Puff;

/**
 * Maps TokenItem to and from PuffToken rows. It writes nothing and reads null for any other table
 * name.
 */
public class TokenDbHandler implements PuffDatabase.RowMapper {

    public <T> void put(String str, T t, ContentValues contentValues) {
        if (str.equals("PuffToken") && (t instanceof TokenManager.TokenItem)) {
            TokenManager.TokenItem tokenItem = (TokenManager.TokenItem) t;
            contentValues.put("tag", tokenItem.tag);
            contentValues.put("suffix", tokenItem.suffix);
            // Stored as the text "1" or "0", matching what findToken binds for isTest.
            contentValues.put("isTest", tokenItem.isTest ? "1" : "0");
            contentValues.put("expireTimemillis", tokenItem.expireTimeMillis);
            // The whole tokens array is stored as one JSON string.
            contentValues.put("tokens", PuffCacheUtils.cacheLock.toJson(tokenItem.tokens));
        }
    }

    public Object read(String str, Cursor cursor) {
        TokenManager.TokenItem obj = null;
        if (!str.equals("PuffToken")) {
            return null;
        }
        try {
            Puff.Token[] tokenArr = PuffCacheUtils.cacheLock.fromJson(cursor.getString(cursor.getColumnIndex("tokens")), Puff.Token[].class);
            int i = cursor.getInt(cursor.getColumnIndex("_id"));
            obj = new TokenManager.TokenItem(tokenArr);
            obj.id = i;
            obj.tag = cursor.getString(cursor.getColumnIndex("tag"));
            obj.suffix = cursor.getString(cursor.getColumnIndex("suffix"));
            obj.isTest = cursor.getString(cursor.getColumnIndex("isTest")).equals("1");
            obj.expireTimeMillis = cursor.getLong(cursor.getColumnIndex("expireTimemillis"));
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return obj;
    }
}
