// Stand-in for the vivo push SDK (not served): a message that writes itself to a DataStream; its
// Creator reads one back.
package com.vivo.push.restructure.request.messages.codec;

public interface Marshallable {
    void write(DataStream dataStream);

    interface Creator<T extends Marshallable> {
        T create(DataStream dataStream);
    }
}
