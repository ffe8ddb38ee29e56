/*
 * Decodes a compact tagged binary encoding into org.json values. readValue reads one tag byte and
 * picks the decoder for it. Objects and arrays call readValue recursively and pass a one-element
 * state array, so each child reports the tag it just read; that is how a parent spots '}' and ']'
 * terminators, dictionary blocks and key tags. Strings are deduplicated through a per-reader byte
 * cache. A single string dictionary (tag 12) can be loaded and then referenced by index through
 * tags 13 and 14. decode uses a fresh reader for each stream, so the dictionary and cache never
 * carry over between documents.
 */
package abtesting;

import analytics.log.TeemoLog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides a reader for binary JSON
 */

public class BinaryJsonReader {
    public static class Options {
    }

    /**
     * Pairs the raw bytes of a string with its decoded text, so readString can hand back the same
     * String instance when identical bytes appear again.
     */
    public static class CacheEntry {
        public byte [] bytes;
        public String  text;

        public CacheEntry(byte [] bytes, String text) {
            this.bytes = bytes;
            this.text  = text;
        }
    }

    /**
     * The JVM default charset, so the same bytes can decode to different text on differently
     * configured platforms.
     */
    public static final Charset charset = Charset.defaultCharset();

    public Options options;

    /**
     * Eight bytes covers the widest fixed-width value (long or double). byteBuffer wraps this same
     * array, so bytes read into scratchBytes are immediately visible to it, and ByteBuffer's
     * default big-endian order applies.
     */
    public byte[]     scratchBytes = new byte[8];
    public ByteBuffer byteBuffer   = ByteBuffer.wrap(scratchBytes);
    /**
     * Stays null until a tag 12 block is read; tags 13 and 14 fail while it is null, and a second
     * tag 12 fails once it is set.
     */
    public String[]   stringDict   = null;
    /**
     * Searched linearly by readString, and it gains one entry for every string that misses, so
     * lookup cost grows with the number of distinct strings.
     */
    public ArrayList<CacheEntry> stringCache = new ArrayList<>();

    /**
     * Decodes the given input stream into a JSONObject and closes the stream.
     * @param in - 输入流
     * @param options - 读取选项
     * @return JSONObject
     * @throws JSONException if decoding fails
     */
    public static JSONObject decode(InputStream in, Options options)
            throws JSONException {
        BinaryJsonReader reader = new BinaryJsonReader(options);
        Object value;
        try {
            // A null state marks the top-level call, where no caller needs the tag reported back.
            value = reader.readValue(in, null);
        } finally {
            try {
                // Runs in the finally block, so the stream is closed even when decoding throws;
                // errors from close itself are swallowed.
                in.close();
            } catch (IOException ignored) {
            }
        }
        // 清理
        reader.stringCache.clear();
        reader.stringDict = null;
        reader.options = null;

        // Top-level arrays, numbers and strings decode successfully but are rejected here.
        if (value instanceof JSONObject){
            return (JSONObject) value;
        }else {
            throw new JSONException(value + " is not a JSONObject");
        }
    }

    /**
     * Returns the decoded value, or null for tags it does not treat as values, which includes '}'
     * and ']'. An IOException on the tag byte is logged and then handled as end of input.
     */
    public Object readValue(InputStream in, int[] state) throws JSONException {
        int b;
        try {
            b = in.read();
        } catch (IOException e){
            b = -1;
            TeemoLog.error("JT", e + "");
        }

        // The tag is stored before dispatch, so when a terminator falls through to the default
        // case and returns null, the caller still knows which terminator ended the container.
        if (state != null) {
            state[0] = b;
        }

        if(b == -1){
            throw error("End of input");
        }

        switch (b) {
            // string with a 4-byte length
            case 1:
                // Tag 1 is a 4-byte big-endian length followed by that many string bytes, looked
                // up in the cache.
                return readString(in, readInt(in), true);
            // Keys must arrive as tag 11 or tag 13; tag 13 rewrites the reported state to 11.
            // Example: '{', 11, 2, 'i', 'd', 2, 5, '}' reads key "id" with state 11, reads value
            // tag 2 to get 5, then reads '}' and returns {"id":5}.
            case '{': {
                Map<String, Object> map = new HashMap<>();
                int[] childState = new int[1];
                while (true) {
                    // A key sent as tag 1 or tag 14 leaves state 1 and so reaches the "Names must
                    // be strings" error.
                    Object key = readValue(in, childState);
                    //json结束判断
                    if (childState[0] == '}') {
                        return new JSONObject(map);
                    } else if (childState[0] == 12) {
                        // A dictionary block between entries loads stringDict, then the loop goes
                        // on to read the next key.
                        continue;
                    } else if (childState[0] != 11) {
                        if (key == null) {
                            throw error("Names cannot be null");
                        } else {
                            throw error("Names must be strings, but " + key
                                    + " is of type " + key.getClass().getName());
                        }
                    }
                    // Goes into a HashMap, so input order is lost and a repeated key keeps its
                    // last value.
                    map.put((String) key, readValue(in, childState));
                }
            }
            case '[': {
                List<Object> list = new ArrayList<>();
                int[] childState = new int[1];
                while (true) {
                    Object element = readValue(in, childState);
                    if (childState[0] == ']') {
                        return new JSONArray(list);
                    } else {
                        list.add(element);
                    }
                }
            }
            // single unsigned byte
            case 2:
                // Tag 2 yields an Integer from 0 to 255.
                try {
                    return in.read();
                } catch (IOException e) {
                    throw new JSONException(e.getMessage());
                }
            case 3:
                try {
                    // High byte shifted left 8 and OR'd with the low byte, then narrowed. Example:
                    // 0x01, 0x02 gives 258, and 0xFF, 0xFF gives 65535, which narrows to -1.
                    return (short)(
                            (short)in.read() << Byte.SIZE | in.read()
                    );
                } catch (IOException e) {
                    throw new JSONException(e.getMessage());
                }
            case 4:
                return readInt(in);
            case 5:
                // Tags 5 to 9 decode fixed-width big-endian values through readNumber; tag 9 is
                // true for any nonzero byte.
                return readNumber(in, Long.class, 8);
            case 6:
                return readNumber(in, Float.class, 4);
            case 7:
                return readNumber(in, Double.class, 8);
            case 8:
                return readNumber(in, Character.class, 2);
            case 9:
                return readNumber(in, Boolean.class, 1);
            // string with a 1-byte length
            case 11:
                try {
                    // The length is a single byte, so these strings are at most 255 bytes.
                    return readString(in, in.read(), true);
                } catch (IOException e) {
                    throw new JSONException(e.getMessage());
                }
            // string dictionary
            case 12: {
                if (stringDict != null) {
                    throw new JSONException("duplicated string dict");
                }
                try {
                    // The entry count is one byte, so a dictionary holds at most 255 strings. Each
                    // entry carries a 4-byte length and skips the cache lookup.
                    int size = in.read();
                    String[] dict = size > -1 ? new String[size] : null;
                    if (dict != null) {
                        stringDict = dict;
                        for (int i = 0; i < size; ++i) {
                            dict[i] = readString(in, readInt(in), false);
                        }
                    }
                } catch (IOException e) {
                    throw new JSONException(e.getMessage());
                }
                // Falls through to the final return null; the object loop recognises state 12 and
                // continues.
                break;
            }
            // dictionary entry used as a key (13) or as a value (14)
            case 13:
            // Tag 13 reports itself as 11, so an object accepts it as a key. Tag 14 reports itself
            // as 1, so it is only accepted in value position. The index is a single byte and is
            // checked against the dictionary length.
            case 14: {
                if (stringDict == null) {
                    throw new JSONException("misplaced key, no dict available");
                }
                if (state != null) {
                    state[0] = b == 13 ? 11 : 1;
                }
                try {
                    int index = in.read();
                    if (index < 0 || index >= stringDict.length) {
                        throw new JSONException("string dict index " + index
                                + " out of range " + stringDict.length);
                    }
                    return stringDict[index];
                } catch (IOException e) {
                    throw new JSONException(e.getMessage());
                }
            }
            default:
                return null;
        }
        return null;
    }

    /**
     * Reads size bytes into the start of scratchBytes, rewinds the shared buffer to position 0,
     * then decodes the type asked for. Example: Long with bytes 00 00 00 00 00 00 01 00 gives 256.
     * It returns null for any class not listed.
     */
    @SuppressWarnings("unchecked")
    public final Object readNumber(InputStream in, Class cls, int size)
            throws JSONException {
        try {
            in.read(scratchBytes, 0, size); // read into first few bytes
            ((Buffer) byteBuffer).rewind();
            if (cls == Byte.class) {
                return byteBuffer.get();
            }
            if (cls == Short.class) {
                return byteBuffer.getShort();
            }
            if (cls == Integer.class) {
                return byteBuffer.getInt();
            }
            if (cls == Long.class) {
                return byteBuffer.getLong();
            }
            if (cls == Float.class) {
                return byteBuffer.getFloat();
            }
            if (cls == Double.class) {
                return byteBuffer.getDouble();
            }
            if (cls == Character.class) {
                return byteBuffer.getChar();
            }
            if (cls == Boolean.class) {
                return byteBuffer.get() != 0;
            }
        } catch (Exception e) {
            // Any failure, including buffer underflow, is rethrown through error so the reader's
            // string form is appended to the message.
            throw error(e.getMessage());
        }
        return null;
    }

    /**
     * Combines four bytes big-endian. Example: 0, 0, 1, 0 gives 256; a first byte of 0x80 or above
     * makes the result negative.
     */
    public final int readInt(InputStream in) throws JSONException {
        try {
            return ((in.read() << Byte.SIZE |
                    in.read()) << Byte.SIZE |
                    in.read()) << Byte.SIZE | in.read();
        } catch (IOException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Read `length` number of bytes and create a string with the default
     * charset. When `useCache` is set, a cached string with the same bytes
     * is returned instead.
     */
    public final String readString(
            InputStream in, int length, boolean useCache)
            throws JSONException {
        // A negative value here comes from a 4-byte length whose top bit is set.
        if (length < 0) {
            throw new JSONException(
                    "string bytes length "+length+" is negative"
            );
        }
        // strings are limited to 65535 bytes
        if (length > 65535) {
            throw new JSONException(
                    "string bytes length "+length+" exceeded configured value "+
                            65535
            );
        }
        try {
            byte[] bytes = new byte[length];
            // read may return fewer bytes than asked, so the loop keeps reading until length bytes
            // have arrived or read returns 0 or -1.
            for (int read = 0; read < length;) {
                int i = in.read(bytes, read, length - read);
                if (i > 0) {
                    read += i;
                } else {
                    break;
                }
            }
            String val = null;
            // Matches compare the length first and then every byte; a hit returns the previously
            // decoded String rather than decoding again.
            if (useCache) {
                int size = stringCache.size();
                for (int i = 0; i < size; ++i) {
                    CacheEntry entry = stringCache.get(i);
                    boolean match = entry.bytes.length == length;
                    if (match) {
                        for (int j = 0; j < entry.bytes.length; ++j) {
                            if (entry.bytes[j] != bytes[j]) {
                                match = false;
                                break;
                            }
                        }
                    }
                    if (match) {
                        val = stringCache.get(i).text;
                        break;
                    }
                }
            }
            // Every miss is decoded and appended to the cache, including dictionary strings read
            // with useCache false.
            if (val == null) {
                val = new String(bytes, 0, length, charset);
                stringCache.add(new CacheEntry(bytes, val));
            }
            return val;
        } catch (Exception e) {
            TeemoLog.error("jt", e + "");
            throw error(e.getMessage());
        }
    }

    /**
     * Constructor.
     *
     * @param options the options for how to read binary JSON
     */
    public BinaryJsonReader(Options options) {
        // A null options argument is replaced with an empty Options, so options is non-null from
        // construction until decode clears it.
        this.options = options != null ? options : new Options();
    }

    /**
     * Appends the reader's own string form to the message.
     */
    public JSONException error(String message) {
        return new JSONException(message + this);
    }
}
