/*
 * Four-step callback contract for SyncManager operations such as fetchOrderHistory;
 * implementations that do not track progress may leave onSyncStart and onSyncProgress empty.
 */
package to.done.lib.chekout.sync;

/**
 * Receives the outcome of a SyncManager call. SyncManager posts every callback on the activity's
 * UI thread: onSyncStart first, then exactly one of onSyncSuccess or onSyncFailure.
 */
public interface SyncListener {

    void onSyncStart();

    void onSyncProgress(float percentProgress);

    /**
     * @param responseObject the parsed server response, e.g. a ResponseAllData for syncAllData
     */
    void onSyncSuccess(Object responseObject);

    /**
     * @param reason a message that can be shown to the user; it may be null
     */
    void onSyncFailure(String reason);
}
