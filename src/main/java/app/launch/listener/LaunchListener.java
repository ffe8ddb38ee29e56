package app.launch.listener;

/**
 * The APM launch director of a process (AppLaunch.launchListener): started to run its monitors,
 * told the device id once known, released before it is replaced.
 */
public interface LaunchListener {
    void start();

    void release();

    void setGid(String gid);
}
