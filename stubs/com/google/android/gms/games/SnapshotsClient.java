// Stand-in for Play Games' saved games: one store of snapshots for the process. A commit made from
// an older version than the one stored is kept beside it, and the next open of that name is a
// conflict between the two.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class SnapshotsClient {
    private static final Map<String, Snapshot> STORED = new HashMap<>();
    // name -> {the stored snapshot, the one committed from an older version}
    private static final Map<String, Snapshot[]> CONFLICTS = new HashMap<>();
    // each snapshot handed out -> the stored one it was opened from
    private static final Map<Snapshot, Snapshot> OPENED_FROM = new IdentityHashMap<>();

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
        Snapshot[] conflict = CONFLICTS.get(name);
        if (conflict != null) {
            return Tasks.forResult(new DataOrConflict<>(null, new SnapshotConflict(name, handOut(conflict[0]), handOut(conflict[1]))));
        }
        if (!STORED.containsKey(name)) {
            if (!createIfNotFound) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "snapshot not found: " + name)));
            }
            STORED.put(name, new Snapshot(new SnapshotMetadata(name, System.currentTimeMillis(), null), new byte[0]));
        }
        return Tasks.forResult(new DataOrConflict<>(handOut(STORED.get(name)), null));
    }

    /**
     * The policy is ignored, so a stored conflict always comes back to the caller, while Play
     * Games hands conflicts back only under its manual policy and resolves them itself under the
     * others.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        return open(name, createIfNotFound);
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        String name = snapshot.getMetadata().getUniqueName();
        // The description comes only from the change, so a change built without one stores null,
        // while Play Games keeps the earlier description.
        Snapshot committed = new Snapshot(new SnapshotMetadata(name, System.currentTimeMillis(), change.getDescription()), bytes(snapshot));
        if (OPENED_FROM.remove(snapshot) == STORED.get(name)) {
            STORED.put(name, committed);
        } else {
            CONFLICTS.put(name, new Snapshot[] {STORED.get(name), committed});
        }
        return Tasks.forResult(committed.getMetadata());
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        OPENED_FROM.remove(snapshot);
        return Tasks.forResult(null);
    }

    /** Keeps the chosen snapshot and answers with it, open to be written. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        CONFLICTS.remove(conflictId);
        Snapshot kept = new Snapshot(snapshot.getMetadata(), bytes(snapshot));
        STORED.put(conflictId, kept);
        return Tasks.forResult(new DataOrConflict<>(handOut(kept), null));
    }

    private static Snapshot handOut(Snapshot stored) {
        Snapshot copy = new Snapshot(stored.getMetadata(), bytes(stored));
        OPENED_FROM.put(copy, stored);
        return copy;
    }

    private static byte[] bytes(Snapshot snapshot) {
        try {
            return snapshot.getSnapshotContents().readFully();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
