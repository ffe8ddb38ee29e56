/*
 * Maps TokenManager.TokenItem objects to and from rows of the PuffToken table. The token array is
 * stored as JSON text and isTest as "1" or "0"; rows and items for other tables are ignored.
 */
package app.tokencache;

import android.content.ContentValues;
import android.database.Cursor;

import app.puff.cache.PuffCacheUtils;

import com.renvozo.puff.Puff;

public class TokenDbHandler implements PuffDatabase.RowMapper {

    public <T> void put(String tableName, T item, ContentValues contentValues) {
        // Any other table or item type leaves contentValues unchanged.
        if (tableName.equals("PuffToken") && (item instanceof TokenManager.TokenItem)) {
            TokenManager.TokenItem tokenItem = (TokenManager.TokenItem) item;
            contentValues.put("tag", tokenItem.tag);
            contentValues.put("suffix", tokenItem.suffix);
            contentValues.put("isTest", tokenItem.isTest ? "1" : "0");
            contentValues.put("expireTimemillis", tokenItem.expireTimeMillis);
            contentValues.put("tokens", PuffCacheUtils.cacheLock.toJson(tokenItem.tokens));
        }
    }

    public Object read(String tableName, Cursor cursor) {
        TokenManager.TokenItem tokenItem = null;
        // Tables other than PuffToken map to null, which PuffDatabase.query drops.
        if (!tableName.equals("PuffToken")) {
            return null;
        }
        try {
            Puff.Token[] tokens = PuffCacheUtils.cacheLock.fromJson(cursor.getString(cursor.getColumnIndex("tokens")), Puff.Token[].class);
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // The constructor's guessed suffix and expiry are overwritten below by the stored
            // column values.
            tokenItem = new TokenManager.TokenItem(tokens);
            tokenItem.id = id;
            tokenItem.tag = cursor.getString(cursor.getColumnIndex("tag"));
            tokenItem.suffix = cursor.getString(cursor.getColumnIndex("suffix"));
            tokenItem.isTest = cursor.getString(cursor.getColumnIndex("isTest")).equals("1");
            tokenItem.expireTimeMillis = cursor.getLong(cursor.getColumnIndex("expireTimemillis"));
        } catch (Throwable error) {
            // Any error is printed; if it happens after the item was built, the partly filled item
            // is still returned, otherwise null.
            error.printStackTrace();
        }
        return tokenItem;
    }
}
