/*
 * Names the StorageRecord and RecordField types under the analytics package without adding
 * behavior, since each constructor passes its arguments to its superclass unchanged.
 */
package analytics.params;

import app.observer.record.StorageRecord;

public class ParamEvent extends StorageRecord {

    public ParamEvent(int delayed, int flags, String label, long id,
                      int commonSerial, RecordField... extras) {
        super(delayed, flags, label, id, commonSerial, extras);
    }

    public static class Param extends RecordField {

        public Param(String key, String value) {
            super(key, value);
        }

        public Param(String key, String... value) {
            super(key, value);
        }
    }
}
