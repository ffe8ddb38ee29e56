package analytics.core.protocol.api;

/** A device id answer: the id and its status (0 while there is none). */
public interface RequestResult {
    String getId();

    int getStatus();
}
