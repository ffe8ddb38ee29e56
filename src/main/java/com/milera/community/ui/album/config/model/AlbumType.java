/*
 * Lists three album filters. Each pairs an integer type code with a SQL selection string on the
 * media_type column, and the companion maps a code back to its constant.
 */
package com.milera.community.ui.album.config.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum AlbumType {
    PHOTO(1, "media_type = 1"),
    VIDEO(2, "media_type = 3"),
    PHOTO_VIDEO(3, "media_type = 1 OR media_type = 3");

    public static final Companion Companion = new Companion(null);
    private final int type;
    private final String query;

    AlbumType(int type, String query) {
        this.type = type;
        this.query = query;
    }

    public final String getQuery() {
        return query;
    }

    public final int getType() {
        return type;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Scans the three constants in order, so fromType(2) returns VIDEO. A code with no match,
         * such as 0, throws NullPointerException instead of returning null, so callers must pass
         * 1, 2 or 3.
         */
        public final AlbumType fromType(int type) {
            for (AlbumType albumType : AlbumType.values()) {
                if (type == albumType.getType()) {
                    return albumType;
                }
            }
            throw new NullPointerException("The AlbumType not found with type:" + type + " !");
        }
    }
}
