/*
 * Wraps a nullable blocked flag as a status object, treating null as not blocked.
 */
package com.milera.community.entity;

public class BlockStatus {

    public static BlockStatus valueOf(Boolean blocked) {
        if (blocked == null) {
            blocked = false;
        }

        BlockStatus status = new BlockStatus();
        status.block = blocked;
        return status;
    }

    public boolean block;

}
