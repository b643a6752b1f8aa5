/*
 * Keeps one process-wide record of which snapshot names are open. open registers a pending
 * completion source before asking the client, and that source is completed and removed when the
 * open fails or when commitAndClose finishes. waitForClosed gives a caller a task to chain on
 * before opening the same name again. Every caller shares the one map through getInstance, and the
 * map itself has no locking.
 */
package com.github.welnerix;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
    Knows which snapshots are open on this device, so that a snapshot is opened again only after
    it has been closed.
 */
public class SnapshotCoordinator
{
    /**
     * The instance is created when the class loads, so every caller sees the same map.
     */
    private static final SnapshotCoordinator sInstance = new SnapshotCoordinator();

    // Each open snapshot name with what completes once it is closed
    private final Map<String, TaskCompletionSource<Result>> mOpened = new HashMap<String, TaskCompletionSource<Result>>();

    public static SnapshotCoordinator getInstance()
    {
        return sInstance;
    }

    /** Completes once the named snapshot is not open, at once when it isn't. */
    public Task<Result> waitForClosed(String filename)
    {
        TaskCompletionSource<Result> closed = mOpened.get(filename);
        // For a name that isn't open, the caller gets a task that has already succeeded, so
        // chained work runs without waiting.
        return closed == null ? Tasks.<Result>forResult(Status.RESULT_SUCCESS) : closed.getTask();
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, final String filename, boolean createIfNotFound)
    {
        // The entry is made before client.open is called, so a waitForClosed call made while the
        // open is still pending already waits.
        mOpened.put(filename, new TaskCompletionSource<Result>());
        return client.open(filename, createIfNotFound).addOnFailureListener(new OnFailureListener()
        {
            @Override public void onFailure(@NonNull Exception e)
            {
                // Only a failed open clears the entry. A successful open, including one that
                // returns a conflict, stays registered until commitAndClose.
                setClosed(filename);
            }
        });
    }

    public Task<SnapshotMetadata> commitAndClose(SnapshotsClient client, final Snapshot snapshot, SnapshotMetadataChange change)
    {
        return client.commitAndClose(snapshot, change).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>()
        {
            @Override public void onComplete(@NonNull Task<SnapshotMetadata> task)
            {
                // The listener runs whether the commit succeeds or fails, and the name comes from
                // the snapshot's metadata. It clears the entry only when that unique name equals
                // the filename given to open.
                setClosed(snapshot.getMetadata().getUniqueName());
            }
        });
    }

    private void setClosed(String filename)
    {
        TaskCompletionSource<Result> closed = mOpened.remove(filename);
        if (closed != null)
            closed.trySetResult(Status.RESULT_SUCCESS);
    }
}
