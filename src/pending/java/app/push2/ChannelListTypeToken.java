package app.push2;

import java.util.List;

public class ChannelListTypeToken extends c.l.c.b0.a<List<String>> {
    public ChannelListTypeToken(PushConfig2 config) {
    }
}
