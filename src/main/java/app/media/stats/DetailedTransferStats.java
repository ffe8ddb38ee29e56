/*
 * A TransferStats subtype that adds no fields or behaviour.
 */
package app.media.stats;

public final class DetailedTransferStats extends TransferStats {
    public DetailedTransferStats() {
    }
}
