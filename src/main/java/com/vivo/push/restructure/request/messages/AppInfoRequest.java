/*
 * Packs a package name, a type, a timestamp and flags into a Marshallable request. The DataStream
 * constructor reads the fields back in the same order that write() emits them, so a written
 * message reads back intact.
 */
package com.vivo.push.restructure.request.messages;

import com.vivo.push.restructure.PushContext;
import com.vivo.push.restructure.request.messages.codec.DataStream;
import com.vivo.push.restructure.request.messages.codec.Marshallable;

import org.json.JSONException;

public final class AppInfoRequest implements Marshallable {
    public static final Creator<AppInfoRequest> CREATOR = new AppInfoRequestCreator();
    private String packageName;
    private int type;
    private long timestamp;
    private int flags;

    /**
     * Takes the package name from the PushContext singleton's Context, so PushContext must already
     * hold a context before this constructor runs. The timestamp is set to a fixed constant.
     */
    public AppInfoRequest(int type, int flags) {
        this.packageName = PushContext.getInstance().getContext().getPackageName();
        this.type = type;
        this.timestamp = 354L;
        this.flags = flags;
    }

    /**
     * If readString or a numeric read throws JSONException, the stack trace is printed and the
     * object is still built. The fields not yet read keep their defaults of null or 0.
     */
    public AppInfoRequest(DataStream dataStream) {
        try {
            this.packageName = dataStream.readString();
            this.type = dataStream.readInt();
            this.timestamp = dataStream.readLong();
            this.flags = dataStream.readInt();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a string, an int, a long and an int. Changing this order without changing the stream
     * constructor misaligns every later field.
     */
    @Override
    public final void write(DataStream dataStream) {
        dataStream.writeString(this.packageName);
        dataStream.writeInt(this.type);
        dataStream.writeLong(this.timestamp);
        dataStream.writeInt(this.flags);
    }
}
