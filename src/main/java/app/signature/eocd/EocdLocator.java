package app.signature.eocd;

import app.fd.FileDescriptorHolder;

public interface EocdLocator {
    public EocdLocator.Eocd locate(long fileSize, FileDescriptorHolder fd);

    public static final class Eocd {
        public final long header;
        public final int cdSizeBytes;
        public final int cdStartOffset;

        public Eocd(long header, int cdSizeBytes, int cdStartOffset) {
            this.header = header;
            this.cdSizeBytes = cdSizeBytes;
            this.cdStartOffset = cdStartOffset;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Eocd)) {
                return false;
            }
            Eocd eocd = (Eocd) other;
            if (this.header != eocd.header) {
                return false;
            }
            if (this.cdSizeBytes != eocd.cdSizeBytes) {
                return false;
            }
            return this.cdStartOffset == eocd.cdStartOffset;
        }

        @Override
        public int hashCode() {
            int result = Long.hashCode(this.header) * 31;
            result = (result + Integer.hashCode(this.cdSizeBytes)) * 31;
            return Integer.hashCode(this.cdStartOffset) + result;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Eocd(header=");
            stringBuilder.append(this.header);
            stringBuilder.append(", cdSizeBytes=");
            stringBuilder.append(this.cdSizeBytes);
            stringBuilder.append(", cdStartOffset=");
            stringBuilder.append(this.cdStartOffset);
            stringBuilder.append(')');
            return stringBuilder.toString();
        }
    }
}
