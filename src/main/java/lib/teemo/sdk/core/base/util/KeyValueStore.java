package lib.teemo.sdk.core.base.util;

/** A store of device values by key (the assembler reads it as JSON data). */
public interface KeyValueStore {
}
