package app.cancel;

import android.os.Build;
import android.os.CancellationSignal;

/**
 * Cancellation runs at most once; later cancel calls return without effect.
 */
public final class CancellationHandle {
    private boolean canceled;
    private boolean running;
    private Object signal;
    private CancelListener listener;

    public void cancel() {
        CancelListener currentListener;
        Object currentSignal;
        synchronized (this) {
            // Get the listener and signal if it's not canceled,
            // and change the state
            if (canceled) return;
            canceled = true;
            // Set under the lock so setOnCancelListener blocks until the callbacks below finish.
            running = true;
            currentListener = listener;
            currentSignal = signal;
        }
        try {
            // Call the listener's callback
            if (currentListener != null) currentListener.onCancel();
            // Cancel the signal
            if (currentSignal != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ((CancellationSignal) currentSignal).cancel();
            }
        } finally {
            // Leave the running state, also when cancellation threw,
            // and wake up the threads waiting for it.
            synchronized (CancellationHandle.this) {
                running = false;
                CancellationHandle.this.notifyAll();
            }
        }
    }

    public interface CancelListener {
        void onCancel();
    }

    public boolean isCanceled() {
        synchronized (this) {
            return canceled;
        }
    }

    public void setOnCancelListener(CancelListener newListener) {
        boolean trigger;
        synchronized (this) {
            // A new listener is not installed while cancel is still running callbacks.
            waitForCompletion();
            if (listener == newListener) return;
            listener = newListener;
            trigger = canceled && listener != null;
        }
        // If already canceled, the new listener fires at once, outside the lock.
        if (trigger) {
            newListener.onCancel();
        }
    }

    private void waitForCompletion() {
        // While another thread is running the cancellation,
        // wait until it has finished.
        while (running) {
            try {
                // wait releases the monitor; the loop rechecks running after each wakeup.
                wait();
            } catch (InterruptedException ex) {
                // Interruptions are ignored; keep waiting
            }
        }
    }
}
