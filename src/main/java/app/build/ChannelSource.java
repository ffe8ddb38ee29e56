package app.build;

/**
 * Channel config.
 */
public interface ChannelSource {
}
