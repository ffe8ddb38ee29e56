package analytics.core;

/**
 * Told each new gid and its status (the gid listener of AnalyticsFacade.Builder).
 */
public interface ValueListener {

    void putValue(String gid, int status);
}
