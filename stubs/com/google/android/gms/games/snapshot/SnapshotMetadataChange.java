// Stand-in for a change to a Play Games snapshot's metadata.
package com.google.android.gms.games.snapshot;

/**
 * Only a description is kept, while Play Games' change also carries played time, progress and
 * cover image.
 */
public class SnapshotMetadataChange {
    private final String description;

    SnapshotMetadataChange(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public static final class Builder {
        private String description;

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description);
        }
    }
}
