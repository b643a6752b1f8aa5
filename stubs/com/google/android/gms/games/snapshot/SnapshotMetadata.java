// Stand-in for a Play Games snapshot's metadata.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final String uniqueName;
    private final long lastModifiedTimestamp;
    private final String description;

    /**
     * Play Games' SnapshotMetadata is an interface; this stub is built directly.
     */
    public SnapshotMetadata(String uniqueName, long lastModifiedTimestamp, String description) {
        this.uniqueName = uniqueName;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
        this.description = description;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }

    public String getDescription() {
        return description;
    }
}
