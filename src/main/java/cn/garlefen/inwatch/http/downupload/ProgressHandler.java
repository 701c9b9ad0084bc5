/*
 * Runs download and upload progress callbacks on the main thread. A sender posts a message whose
 * what is UPDATE, START or FINISH and whose obj is a ProgressModel. handleMessage unpacks the
 * model and calls the matching abstract method, and subclasses decide what the listener sees. The
 * listener is held only weakly, so once it has been collected, later messages are dropped without
 * a call.
 */
package cn.garlefen.inwatch.http.downupload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class ProgressHandler extends Handler {

    /**
     * The codes are consecutive: UPDATE is 1, START is 2 and FINISH is 3. Any other what value
     * goes to the base Handler.
     */
    public static final int UPDATE = 1;
    public static final int START = UPDATE + 1;
    public static final int FINISH = START + 1;

    /**
     * A weak reference means that queued messages do not keep the listener reachable. Each case
     * re-reads it and skips delivery once it is null.
     */
    private final WeakReference<UIProgressListener> mUIProgressListenerWeakReference;

    public ProgressHandler(UIProgressListener uiProgressListener) {
        // Binding to the main looper makes progress, start and finish run on the UI thread,
        // whichever thread sends the message.
        super(Looper.getMainLooper());
        mUIProgressListenerWeakReference = new WeakReference<>(uiProgressListener);
    }

    public abstract void progress(UIProgressListener uiProgressListener, long bytesRead, long contentLength, boolean done);

    public abstract void start(UIProgressListener uiProgressListener, long bytesRead, long contentLength, boolean done);

    public abstract void finish(UIProgressListener uiProgressListener, long bytesRead, long contentLength, boolean done);

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE: {
                UIProgressListener listener = mUIProgressListenerWeakReference.get();
                if (listener != null) {
                    // Senders must put a ProgressModel in msg.obj. Any other object makes this
                    // cast throw inside the main looper.
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    progress(listener, progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                }
                break;
            }
            case START: {
                UIProgressListener listener = mUIProgressListenerWeakReference.get();
                if (listener != null) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    start(listener, progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                }
                break;
            }
            case FINISH: {
                UIProgressListener listener = mUIProgressListenerWeakReference.get();
                if (listener != null) {
                    ProgressModel progressModel = (ProgressModel) msg.obj;
                    finish(listener, progressModel.getCurrentBytes(), progressModel.getContentLength(), progressModel.isDone());
                }
                break;
            }
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
