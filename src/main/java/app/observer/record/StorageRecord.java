package app.observer.record;

public class StorageRecord {
    public final int flags;
    public final RecordField[] fields;
    public final int id;
    public final String name;
    public final long timestamp;
    public final int type;

    public static class RecordField {
        public final String key;
        public final String value;

        public RecordField(String key, String... values) {
            this.key = "$" + key;
            String joined = "";
            if (values != null) {
                StringBuilder stringBuilder = new StringBuilder(Math.max(16, values.length));
                for (int i = 0; i < values.length; i++) {
                    if (i != 0) {
                        stringBuilder.append('\u0007');
                    }
                    stringBuilder.append(values[i]);
                }
                joined = stringBuilder.toString();
            }
            this.value = joined;
        }

        public RecordField(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public StorageRecord(int id, int type, String name, long timestamp, int flags, RecordField... fields) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.fields = fields;
        this.timestamp = timestamp;
        this.flags = flags;
    }
}
