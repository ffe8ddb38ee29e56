package app.build;

/**
 * Base implementation of {@link ChannelSource}.
 */
public abstract class ChannelBase implements ChannelSource {
}
