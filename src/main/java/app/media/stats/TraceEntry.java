/*
 * One timed step in a response trace; toString starts with label:code( and passes timeMs to
 * StringFormatter.
 */
package app.media.stats;

import app.outline.StringFormatter;

public final class TraceEntry {
    public int code;
    public String label;
    public long timeMs;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.label).append(':').append(this.code).append('(');
        return StringFormatter.toStringWithLong(sb, this.timeMs, ')');
    }
}
