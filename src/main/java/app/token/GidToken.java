/*
 * A token value with short Gson field names st, ex, tk and cs. Validity is computed from creation
 * time plus the expiry duration compared against the current clock. equals and hashCode both use
 * all four fields.
 */
package app.token;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class GidToken {
    /**
     * 状态标识
     */
    @SerializedName("st")
    private short state;
    /**
     * 过期时间, 单位是毫秒
     */
    @SerializedName("ex")
    private long expiry;
    @SerializedName("tk")
    private String token;
    /**
     * 创建时间, 单位是毫秒
     */
    @SerializedName("cs")
    private long createTime;

    /**
     * If bit value 8 of defaults is set, the createTime argument is ignored and the current time
     * is used. Example: defaults 9 sets that bit, defaults 4 does not.
     */
    public GidToken(short state, long expiry,
                    String token, long createTime, int defaults) {
        // bit 8 of defaults: use the current time as createTime
        long created = (defaults & 8) != 0 ? System.currentTimeMillis() : createTime;
        this.state = state;
        this.expiry = expiry;
        this.token = token;
        this.createTime = created;
    }

    public final short getState() {
        return state;
    }

    public final String getToken() {
        return token;
    }

    /**
     * 判断当前令牌是否有效
     */
    public final boolean isValid() {
        // The expiry is a duration added to createTime. Example: createTime 1000 and expiry 500 is
        // valid while the clock reads below 1500, and invalid from 1500 on.
        return ((createTime + expiry) > System.currentTimeMillis());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GidToken)) {
            return false;
        }
        GidToken token = (GidToken) o;
        if(this.state != token.state) {
            return false;
        }
        if(this.expiry != token.expiry) {
            return false;
        }
        if(!Objects.equals(this.token, token.token)) {
            return false;
        }
        if(this.createTime != token.createTime) {
            return false;
        }
        return true;
        
    }
    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, using the usual 31 multiplier.
        int result = Short.hashCode(state);
        result = 31 * result + Long.hashCode(expiry);
        result = 31 * result + token.hashCode();
        result = 31 * result + Long.hashCode(createTime);
        return result;
    }

    @Override
    public String toString() {
        return "GidToken(state=" + state + ", ex=" + expiry +
                ", tk=" + token + ", cs=" + createTime +
            ')';
    }
}
