/*
 * Holds a status and a time fixed at creation, plus a mutable count and lastTime that both start
 * at zero.
 */
package app.data.assembler;

public final class UploadRecord {

    public final int status;
    public final long time;

    // non-final
    public int count;
    public long lastTime;

    public UploadRecord(int status, long time) {
        this.status = status;
        this.time = time;
    }
}
