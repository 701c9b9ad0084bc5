/*
 * Each onProgress call, made on the thread writing the upload, becomes one to three messages to a
 * UIHandler, which calls the matching onUI method when the message is handled. Subclasses
 * implement only onUIProgress; the start and finish hooks are empty by default.
 */
package cn.garlefen.inwatch.http.downupload;

import android.os.Message;

/**
 * A ProgressListener whose reports arrive on the main thread: onUIStart once with the first report,
 * onUIProgress for every report, onUIFinish once with the last one (done true).
 */
public abstract class UIProgressListener implements ProgressListener {
    /**
     * Never reset, so a listener reused for a second upload gets no second onUIStart.
     */
    private boolean started;

    private final ProgressHandler mHandler = new UIHandler(this);

    @Override
    public void onProgress(long bytesRead, long contentLength, boolean done) {
        if (!started) {
            started = true;
            send(ProgressHandler.START, bytesRead, contentLength, done);
        }
        // The first report thus sends START then UPDATE, and the last sends UPDATE then FINISH, in
        // that order on one handler.
        send(ProgressHandler.UPDATE, bytesRead, contentLength, done);
        if (done) {
            send(ProgressHandler.FINISH, bytesRead, contentLength, true);
        }
    }

    private void send(int what, long bytesRead, long contentLength, boolean done) {
        // Each message carries a new ProgressModel, so a later report cannot change an earlier one
        // still waiting in the queue.
        Message message = Message.obtain(mHandler, what, new ProgressModel(bytesRead, contentLength, done));
        mHandler.sendMessage(message);
    }

    public abstract void onUIProgress(long currentBytes, long contentLength, boolean done);

    public void onUIStart(long currentBytes, long contentLength, boolean done) {
    }

    public void onUIFinish(long currentBytes, long contentLength, boolean done) {
    }

    private static class UIHandler extends ProgressHandler {
        UIHandler(UIProgressListener uiProgressListener) {
            super(uiProgressListener);
        }

        @Override
        public void progress(UIProgressListener uiProgressListener, long bytesRead, long contentLength, boolean done) {
            uiProgressListener.onUIProgress(bytesRead, contentLength, done);
        }

        @Override
        public void start(UIProgressListener uiProgressListener, long bytesRead, long contentLength, boolean done) {
            uiProgressListener.onUIStart(bytesRead, contentLength, done);
        }

        @Override
        public void finish(UIProgressListener uiProgressListener, long bytesRead, long contentLength, boolean done) {
            uiProgressListener.onUIFinish(bytesRead, contentLength, done);
        }
    }
}
