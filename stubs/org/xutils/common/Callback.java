/*
 * Stand-in for org.xutils.common.Callback (xUtils3): the callback shapes used by x.http() and by
 * the download view holders (CancelledException).
 */
package org.xutils.common;

public interface Callback {

    /** Called on the main thread: onSuccess or onError, then onFinished. */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        /** isOnCallback: true when the error was thrown by onSuccess itself. */
        void onError(Throwable ex, boolean isOnCallback);

        void onFinished();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
