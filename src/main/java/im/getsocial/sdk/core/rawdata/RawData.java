/*
 * Fetches leaderboard data as raw response text, without parsing it. Each public method fills one
 * request operation, attaches an observer and queues it on the shared OperationHandler, so it
 * returns at once. The result arrives later through the caller's OnRawDataListener, which receives
 * the response body as a string on both success and failure.
 */
package im.getsocial.sdk.core.rawdata;

import im.getsocial.sdk.core.observers.OperationObserver;
import im.getsocial.sdk.core.operation.OperationBase;
import im.getsocial.sdk.core.operation.OperationHandler;
import im.getsocial.sdk.core.operations.RawGetLeaderboard;
import im.getsocial.sdk.core.operations.RawGetLeaderboardScores;
import im.getsocial.sdk.core.operations.RawGetLeaderboardsByIds;
import im.getsocial.sdk.core.operations.RawGetLeaderboardsByLimit;

import java.util.Set;

public class RawData {

        /**
         * The listener is captured by the observer and called once the request completes.
         */
        public static void getLeaderboard(final String leaderboardId, final OnRawDataListener onRawDataListener) {
                final RawGetLeaderboard rawGetLeaderboard = new RawGetLeaderboard();
                rawGetLeaderboard.leaderboardId = leaderboardId;
                rawGetLeaderboard.setObserver(new OperationObserver(false) {
                        @Override
                        protected void onSuccess(OperationBase operation) {
                                int statusCode = rawGetLeaderboard.communication.getApiResponseCode();
                                // Integer division makes this true for codes 200 through 399:
                                // 204/200 and 302/200 are 1, while 404/200 is 2 and 199/200 is 0,
                                // so redirect codes also count as success.
                                if (statusCode / 200 == 1) {
                                        onRawDataListener.onSuccess(rawGetLeaderboard.communication.getResponseBodyAsString());
                                } else {
                                        // A status outside that range goes to the observer's own
                                        // onFailure, so the listener hears of it through onFailure
                                        // with the body.
                                        onFailure(operation);
                                }
                        }

                        @Override
                        protected void onFailure(OperationBase operation) {
                                // Failures of either kind hand the listener the body text from the
                                // operation's communication rather than an exception.
                                onRawDataListener.onFailure(rawGetLeaderboard.communication.getResponseBodyAsString());
                        }
                });

                OperationHandler.getInstance().sendOperation(rawGetLeaderboard);
        }

        /**
         * Paging values and the score type are stored on the operation as given, with no checks
         * here.
         */
        public static void getLeaderboardScores(String leaderboardId, int offset, int count, int scoreType, final OnRawDataListener onRawDataListener) {
                final RawGetLeaderboardScores rawGetLeaderboardScores = new RawGetLeaderboardScores();
                rawGetLeaderboardScores.leaderboardId = leaderboardId;
                rawGetLeaderboardScores.offset  = offset;
                rawGetLeaderboardScores.count = count;
                rawGetLeaderboardScores.scoreType = scoreType;
                rawGetLeaderboardScores.setObserver(new OperationObserver(false) {
                        @Override
                        protected void onSuccess(OperationBase operation) {
                                int statusCode = rawGetLeaderboardScores.communication.getApiResponseCode();
                                // Same 200 to 399 test as in getLeaderboard.
                                if (statusCode / 200 == 1) {
                                        onRawDataListener.onSuccess(rawGetLeaderboardScores.communication.getResponseBodyAsString());
                                } else {
                                        onFailure(operation);
                                }
                        }

                        @Override
                        protected void onFailure(OperationBase operation) {
                                // As with getLeaderboard, the failure report carries the response
                                // body text.
                                onRawDataListener.onFailure(rawGetLeaderboardScores.communication.getResponseBodyAsString());
                        }
                });

                OperationHandler.getInstance().sendOperation(rawGetLeaderboardScores);
        }


        /**
         * Pages through all leaderboards by offset and count; the overload below selects them by
         * id instead.
         */
        public static void getLeaderboards(int offset, int count, final OnRawDataListener onRawDataListener) {
                final RawGetLeaderboardsByLimit rawGetLeaderboardsByLimit = new RawGetLeaderboardsByLimit();
                rawGetLeaderboardsByLimit.offset = offset;
                rawGetLeaderboardsByLimit.count = count;
                rawGetLeaderboardsByLimit.setObserver(new OperationObserver(false) {
                        @Override
                        protected void onSuccess(OperationBase operation) {
                                int statusCode = rawGetLeaderboardsByLimit.communication.getApiResponseCode();
                                // Same 200 to 399 test as in getLeaderboard.
                                if (statusCode / 200 == 1) {
                                        onRawDataListener.onSuccess(rawGetLeaderboardsByLimit.communication.getResponseBodyAsString());
                                } else {
                                        onFailure(operation);
                                }
                        }

                        @Override
                        protected void onFailure(OperationBase operation) {
                                onRawDataListener.onFailure(rawGetLeaderboardsByLimit.communication.getResponseBodyAsString());
                        }
                });

                OperationHandler.getInstance().sendOperation(rawGetLeaderboardsByLimit);
        }

        /**
         * The id set is stored on the operation as given.
         */
        public static void getLeaderboards(Set<String> leaderboardIds, final OnRawDataListener onRawDataListener) {
                final RawGetLeaderboardsByIds rawGetLeaderboardsByIds = new RawGetLeaderboardsByIds();
                rawGetLeaderboardsByIds.leaderboardIds = leaderboardIds;
                rawGetLeaderboardsByIds.setObserver(new OperationObserver(false) {
                        @Override
                        protected void onSuccess(OperationBase operation) {
                                int statusCode = rawGetLeaderboardsByIds.communication.getApiResponseCode();
                                // Same 200 to 399 test; other codes are reported through onFailure
                                // with the body.
                                if (statusCode / 200 == 1) {
                                        onRawDataListener.onSuccess(rawGetLeaderboardsByIds.communication.getResponseBodyAsString());
                                } else {
                                        onFailure(operation);
                                }
                        }

                        @Override
                        protected void onFailure(OperationBase operation) {
                                onRawDataListener.onFailure(rawGetLeaderboardsByIds.communication.getResponseBodyAsString());
                        }
                });

                // Queued like the others; the listener fires later, not before this call returns.
                OperationHandler.getInstance().sendOperation(rawGetLeaderboardsByIds);
        }
}
