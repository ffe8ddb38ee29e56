/*
 * Caches upload tokens in the PuffToken table and hands out each stored token row once. findToken
 * picks the matching row that expires latest. getValidToken then returns that row after deleting
 * it, or, if any token in it has expired, deletes every row for the tag and returns null so new
 * tokens get requested. The constructor first ensures the PuffDatabase instance exists with a
 * TokenDbHandler mapper.
 */
package app.tokencache;

import android.content.Context;
import android.text.TextUtils;

import app.pay.CommonUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffFileType;

import java.util.Arrays;
import java.util.List;

import puff.log.PuffLog;

public class TokenManager {
    public TokenManager() {
        Context context = CommonUtils.packageContext;
        TokenDbHandler defaultListener = new TokenDbHandler();

        // Registers a TokenDbHandler, the type PuffDatabase's static methods cast the mapper to,
        // before any row is read or written.
        synchronized (CommonUtils.class) {
            PuffDatabase.getInstance(context, defaultListener);
        }
    }

    public static volatile TokenManager instance;

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    public TokenItem getValidToken(String tag, PuffFileType fileType, String suffix, boolean isTest) {
        TokenItem token = findToken(tag, fileType, suffix, isTest);
        if (token == null || token.tokens == null || token.tokens.length <= 0) {
            return null;
        }

        String fileTag = buildTag(tag, fileType);
        boolean tokenInvalid = false;

        for (Puff.Token token1 : token.tokens) {
            if (token1.expireTimeMillis < System.currentTimeMillis()) {
                PuffLog.debugFormat("发现 token[%s] 已过期!", token1);
                tokenInvalid = true;
                break;
            }
        }

        // One expired token invalidates the whole tag: the delete matches tag only, so rows with
        // any suffix or test flag are removed too.
        if (tokenInvalid) {
            PuffLog.debugFormat("[%s] 的 Token 存在过期情况，我们删除该类别的所有 token 并重新请求.", fileTag);
            PuffDatabase.delete("PuffToken", "tag=?", new String[]{String.valueOf(fileTag)});
            return null;
        }

        // A usable row is deleted before it is returned, so each stored token set is handed out at
        // most once through this method.
        PuffDatabase.delete("PuffToken", "_id=?", new String[]{String.valueOf(token.id)});
        return token;
    }

    public void deleteTokens(String tag, PuffFileType fileType, String suffix) {
        String tagString = buildTag(tag, fileType);
        PuffDatabase.delete("PuffToken", "tag=? AND suffix=?", new String[]{tagString, suffix});
    }

    public final String buildTag(String tag, PuffFileType fileType) {
        // For example, tag "avatar" with a file type whose getTag returns "image" gives
        // "avatar-image", the value kept in the tag column.
        return String.format("%s-%s", tag, fileType.getTag());
    }

    public TokenItem findToken(String tag, PuffFileType fileType, String suffix, boolean isTest) {
        String buildTag = buildTag(tag, fileType);
        StringBuilder builder = new StringBuilder();
        // Sorting by expireTimemillis descending with LIMIT 1 picks the matching row that stays
        // valid longest; isTest is compared as "1" or "0".
        builder.append("SELECT * FROM ")
                .append("PuffToken")
                .append(" WHERE tag == ? ").append(" AND suffix == ? ")
                .append(" AND isTest == ? ").append("ORDER BY expireTimemillis DESC ").append("LIMIT 1 ");
        String sql = builder.toString();
        String[] args = new String[]{buildTag, suffix, isTest ? "1" : "0"};

        List<TokenItem> list;
        // Locks on CommonUtils.class as the constructor does; PuffDatabase.query also takes its
        // own class lock inside.
        synchronized (CommonUtils.class) {
            list = PuffDatabase.query("PuffToken", sql, args);
        }

        return list.size() > 0 ? list.get(0) : null;
    }

    public static class TokenItem {
        public int id;
        public String tag;
        public String suffix;
        public boolean isTest = false;
        public long expireTimeMillis;
        public Puff.Token[] tokens;

        public TokenItem(Puff.Token[] tokens) {
            this.tokens = tokens;
            // A null or empty array leaves expiry at 0 and suffix null, and getValidToken returns
            // null for such items.
            if (tokens == null || tokens.length == 0) {
                PuffLog.warn("tokens is:" + tokens);
                return;
            }
            // The item's expiry comes from the first token only; getValidToken checks every
            // token's own expiry separately.
            this.expireTimeMillis = tokens[0].expireTimeMillis;

            int index;
            String suffix = "";
            Puff.Token token = tokens[0];
            // The suffix is the text after the last dot of the first token's key, so "img/a.jpg"
            // gives "jpg"; a key with no dot, or whose only dot is its first character, gives "".
            if (token != null && !TextUtils.isEmpty(token.key) && (index = token.key.lastIndexOf('.')) > 0) {
                suffix = token.key.substring(index + 1);
            }
            this.suffix = suffix;
        }

        @Override
        public String toString() {
            return "TokenItem{" +
                    "_id=" + id +
                    ", tag='" + tag + '\'' +
                    ", suffix='" + suffix + '\'' +
                    ", expireTimemillis=" + expireTimeMillis +
                    ", isTest=" + isTest +
                    ", tokens=" + Arrays.toString(tokens) +
                    '}';
        }
    }
}
