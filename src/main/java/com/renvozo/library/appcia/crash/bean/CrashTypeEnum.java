/*
 * Defines the crash kinds as constants, each carrying a type string, and maps a string back to a
 * constant through the Companion's fromType, to which the static fromType forwards. The type
 * string is mutable through setType and is shared by every user of that constant.
 */
package com.renvozo.library.appcia.crash.bean;

import java.util.Objects;

public enum CrashTypeEnum {
    JAVA("java"),
    JAVA_OOM("javaOOM"),
    NATIVE("native"),
    NATIVE_OOM("nativeOOM"),
    ANR("anr"),
    ERROR("error"),
    UNKNOWN("unknown"),
    VULKAN("vulkan");

    public static final Companion Companion = new Companion();

    private String type = "";

    private CrashTypeEnum(String value) {
        this.type = value;
    }

    /** The constant whose type string is type; UNKNOWN for any other. */
    public static CrashTypeEnum fromType(String type) {
        return Companion.fromType(type);
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public static final class Companion {
        private Companion() {
        }

        // Only java, native, anr and error are recognised; anything else maps to UNKNOWN.
        public final CrashTypeEnum fromType(String type) {
            CrashTypeEnum result;
            // Objects.equals lets a null type fall through every branch to UNKNOWN. Each check
            // reads the constant's current getType value, so a setType call changes what matches.
            if (Objects.equals(type, CrashTypeEnum.JAVA.getType())) {
                result = CrashTypeEnum.JAVA;
            } else if (Objects.equals(type, CrashTypeEnum.NATIVE.getType())) {
                result = CrashTypeEnum.NATIVE;
            } else if (Objects.equals(type, CrashTypeEnum.ANR.getType())) {
                result = CrashTypeEnum.ANR;
            } else if (Objects.equals(type, CrashTypeEnum.ERROR.getType())) {
                result = CrashTypeEnum.ERROR;
            } else {
                // Matching is exact and case-sensitive, so "Java", "javaOOM" and "vulkan" all end
                // here.
                result = CrashTypeEnum.UNKNOWN;
            }

            return result;
        }
    }
}
