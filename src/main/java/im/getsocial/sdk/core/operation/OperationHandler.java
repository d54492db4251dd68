/*
 * Runs operations and requests on one background thread in the order they are submitted, or at
 * once on the caller's thread, and keeps a queue of QueueableOperations. setContext restores the
 * queue from preferences and hooks reconnects and user logins to sendQueued, which empties the
 * queue and resubmits each operation. Every change to the queue is written back as a JSON array of
 * type and data entries, so nothing is persisted before setContext is called.
 */
package im.getsocial.sdk.core.operation;

import android.content.Context;
import android.content.SharedPreferences;

import im.getsocial.sdk.core.Session;
import im.getsocial.sdk.core.communication.Communication;
import im.getsocial.sdk.core.observers.EntityChangedObserver;
import im.getsocial.sdk.core.operations.SubmitLeaderboardScore;
import im.getsocial.sdk.core.operations.UploadAvatar;
import im.getsocial.sdk.core.operations.UploadImage;
import im.getsocial.sdk.core.operations.UserPushNotificationsCreate;
import im.getsocial.sdk.core.util.Internet;
import im.getsocial.sdk.core.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs operations: sendOperation in the background, one after the other in the order sent; execute
 * at once on the calling thread. Queued
 * operations are stored in the preferences and sent again when the connection returns or a user
 * logs in.
 */
public class OperationHandler {
    private static OperationHandler instance;
    /**
     * A single thread makes sendOperation and submit run strictly one at a time, in the order
     * given.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Guarded by this; store and sendQueued touch it only while holding the lock.
     */
    private final List<QueueableOperation> queued = new ArrayList<>();
    private SharedPreferences preferences;

    public static synchronized OperationHandler getInstance() {
        if (instance == null) {
            instance = new OperationHandler();
        }
        return instance;
    }

    public synchronized void setContext(Context context) {
        preferences = context.getSharedPreferences("GetSocialOperationQueue", Context.MODE_PRIVATE);
        try {
            // A missing key reads as an empty array.
            JSONArray stored = new JSONArray(preferences.getString("queue", "[]"));
            for (int i = 0; i < stored.length(); i++) {
                JSONObject entry = stored.getJSONObject(i);
                // A type number that create does not know gives null, and that entry is skipped.
                QueueableOperation operation = create(entry.getInt("type"));
                if (operation != null) {
                    operation.deserialize(entry.getString("data"));
                    queued.add(operation);
                }
            }
        } catch (JSONException e) {
            // A bad entry stops the restore, and the entries read before it stay queued.
            Log.e(e, "Could not restore the queued operations");
        }
        Internet.addOnIsConnectedChangedListener(new Internet.OnInternetIsConnectedChangedListener() {
            @Override
            public void onInternetIsConnectedChanged(boolean isConnected) {
                if (isConnected) {
                    sendQueued();
                }
            }
        });
        Session.addEntityChangedObserver(new EntityChangedObserver(false) {
            @Override
            protected void onEntityChanged(Session.Entity.Type type, Session.Entity oldEntity, Session.Entity newEntity) {
                // Only a user being put, not removed, sends the queue.
                if (type == Session.Entity.Type.USER && newEntity != null) {
                    sendQueued();
                }
            }
        });
    }

    private static QueueableOperation create(int type) {
        switch (type) {
            case 5: return new UploadImage();
            case 6: return new UploadAvatar();
            case 7: return new UserPushNotificationsCreate();
            case 8: return new SubmitLeaderboardScore();
            default: return null;
        }
    }

    public void sendOperation(final OperationBase operation) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(operation);
            }
        });
    }

    /**
     * An operation that throws has failed: its observer hears so.
     */
    public void execute(OperationBase operation) {
        // Only RuntimeExceptions are caught; the observer hears of the failure, and the executor
        // thread keeps running later work.
        try {
            operation.execute();
        } catch (RuntimeException e) {
            Log.e(e, "%s failed", operation.getClass().getSimpleName());
            operation.callObserversOnFailure();
        }
    }

    /**
     * Shares the executor with sendOperation, so requests and operations run in one order.
     */
    public void submit(Communication communication) {
        executor.execute(communication);
    }

    public void execute(Communication communication) {
        communication.run();
    }

    synchronized void queue(QueueableOperation operation) {
        queued.add(operation);
        store();
    }

    private void sendQueued() {
        List<QueueableOperation> toSend;
        // The copy is taken and the stored queue emptied under the lock, while the sending happens
        // outside it.
        synchronized (this) {
            toSend = new ArrayList<>(queued);
            queued.clear();
            store();
        }
        for (QueueableOperation operation : toSend) {
            sendOperation(operation);
        }
    }

    private void store() {
        // Before setContext is called, the queue lives only in memory.
        if (preferences == null) {
            return;
        }
        JSONArray stored = new JSONArray();
        try {
            for (QueueableOperation operation : queued) {
                stored.put(new JSONObject().put("type", operation.getOperationType()).put("data", operation.serialize()));
            }
        } catch (JSONException e) {
            // Entries added before the error are still written.
            Log.e(e, "Could not store the queued operations");
        }
        // apply() writes asynchronously and replaces the whole stored queue.
        preferences.edit().putString("queue", stored.toString()).apply();
    }
}
