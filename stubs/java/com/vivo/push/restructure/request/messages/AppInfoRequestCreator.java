// Stand-in for the vivo push SDK (not served): reads an AppInfoRequest back from its wire form.
package com.vivo.push.restructure.request.messages;

import com.vivo.push.restructure.request.messages.codec.DataStream;
import com.vivo.push.restructure.request.messages.codec.Marshallable;

final class AppInfoRequestCreator implements Marshallable.Creator<AppInfoRequest> {
    @Override
    public AppInfoRequest create(DataStream dataStream) {
        return new AppInfoRequest(dataStream);
    }
}
