package app.templink.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.blankj.utilcode.util.TimeUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Room entity keyed by staticLink.
 */
@Entity(tableName = "z_cool_temp_link_table")
public final class TempLinkTable {

    /**
     * in milliseconds
     */
    @ColumnInfo(name = "time_limit")
    public long timeLimit;

    /**
     * in milliseconds
     */
    @ColumnInfo(name = "time_create")
    public long timeCreate;

    /**
     * Primary key, so a second row with the same static link clashes with the first.
     */
    @PrimaryKey
    @ColumnInfo(name = "s_link")
    public String staticLink;

    @ColumnInfo(name = "t_link")
    public String tempLink;

    public TempLinkTable(long timeLimit, long timeCreate, String staticLink, String tempLink) {
        this.timeLimit = timeLimit;
        this.timeCreate = timeCreate;
        this.staticLink = staticLink;
        this.tempLink = tempLink;
    }

    /**
     * Equal only when all four fields match, including both times.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TempLinkTable)) return false;

        TempLinkTable that = (TempLinkTable) other;
        if (timeLimit != that.timeLimit) return false;
        if (timeCreate != that.timeCreate) return false;
        if (!Intrinsics.areEqual(this.staticLink, that.staticLink)) return false;
        if (!Intrinsics.areEqual(this.tempLink, that.tempLink)) return false;
        return true;
    }

    /**
     * Hashes the same four fields as equals, in the same order, so equal rows hash equally.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        hashCode = 31 * hashCode + Long.hashCode(timeLimit);
        hashCode = 31 * hashCode + Long.hashCode(timeCreate);
        hashCode = 31 * hashCode + staticLink.hashCode();
        hashCode = 31 * hashCode + tempLink.hashCode();
        return hashCode;
    }

    @Override
    public String toString() {
        // tempLink is left out of the string, and the times go through TimeUtils instead of
        // printing raw.
        return "TempLinkTable("
                + "timeLimit=" + TimeUtils.getString(timeLimit, 1, 60000)
                + ", timeCreate=" + TimeUtils.getString(timeCreate, 1, 60000)
                + ", staticLink='" + staticLink + "'"
                + ")";
    }
}
