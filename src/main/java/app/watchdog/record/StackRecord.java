/*
 * Holds one captured stack with its capture time in epoch ms, its thread name and the consumer
 * tags that have already received it.
 */
package app.watchdog.record;

import java.util.ArrayList;

public final class StackRecord {
    public long timestamp;
    public String threadName = "";
    public String stack = "";
    public ArrayList<String> tags = new ArrayList<>();
}
