// Stand-in for the vivo push SDK (not served): reads a ClientDataSync back from its wire form.
package com.vivo.push.restructure.request.messages;

import com.vivo.push.restructure.request.messages.codec.DataStream;
import com.vivo.push.restructure.request.messages.codec.Marshallable;

final class ClientDataSyncCreator implements Marshallable.Creator<ClientDataSync> {
    @Override
    public ClientDataSync create(DataStream dataStream) {
        return new ClientDataSync(dataStream);
    }
}
