/*
 * Carries a sync message of package name, type, timestamp, flags, version and count. It is built
 * only from a DataStream and written back with write(). Only type, flags and count have getters.
 */
package com.vivo.push.restructure.request.messages;

import com.vivo.push.restructure.request.messages.codec.DataStream;
import com.vivo.push.restructure.request.messages.codec.Marshallable;
import com.vivo.push.util.Logger2;

import org.json.JSONException;

public final class ClientDataSync implements Marshallable {
    public static final Creator<ClientDataSync> CREATOR = new ClientDataSyncCreator();
    private String packageName;
    private int type;
    private long timestamp;
    private int flags;
    private int version;
    private int count;

    // Fields are read in the same order write() emits them.
    public ClientDataSync(DataStream dataStream) {
        try {
            this.packageName = dataStream.readString();
            this.type = dataStream.readInt();
            this.timestamp = dataStream.readLong();
            this.flags = dataStream.readInt();
            this.version = dataStream.readInt();
            this.count = dataStream.readInt();
        } catch (JSONException e) {
            Logger2.logException("CFToClientDS", e);
        }
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Emits a string, an int, a long and then three ints, mirroring the constructor. An int added
     * or removed in only one of the two shifts every field that follows.
     */
    @Override
    public final void write(DataStream dataStream) {
        dataStream.writeString(this.packageName);
        dataStream.writeInt(this.type);
        dataStream.writeLong(this.timestamp);
        dataStream.writeInt(this.flags);
        dataStream.writeInt(this.version);
        dataStream.writeInt(this.count);
    }

    public final int getFlags() {
        return this.flags;
    }

    public final int getCount() {
        return this.count;
    }
}
