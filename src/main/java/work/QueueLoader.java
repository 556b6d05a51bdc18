package work;

import android.content.Context;

import app.push.PushEventQueue;

/** Sends the stored push event queue; run on PushEventQueue.executor. */
public final class QueueLoader implements Runnable {
    public final Context context;
    public final int action;

    public QueueLoader(Context context, int action) {
        this.context = context;
        this.action = action;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PushEventQueue.sendQueue(this.context);
    }
}
