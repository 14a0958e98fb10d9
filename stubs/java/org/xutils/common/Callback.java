// Stand-in for xUtils3 (org.xutils:xutils, not served): the request callback types.
package org.xutils.common;

/**
 * Callback types of a request. CommonCallback gets onSuccess or onError or onCancelled, then
 * onFinished, all on the main thread; ProgressCallback also gets onWaiting, onStarted and
 * onLoading while a download runs.
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /**
         * @param isOnCallback true when the error was thrown by onSuccess itself
         */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    /**
     * A running request that can be stopped.
     */
    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
