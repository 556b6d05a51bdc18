/*
 * Registers a push token through PushRegistrar.registerToken with the given context. Any Exception
 * from registration is caught, so a failure does not propagate out of run.
 */
package app.push;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import kotlin.jvm.internal.Intrinsics;

public final class TokenSaveTask implements Runnable {
    /**
     * Either value runs the same registration.
     */
    public final int action;
    public final Context context;
    public final String token;

    public TokenSaveTask(int i, Context context, String str) {
        this.action = i;
        this.context = context;
        this.token = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.token;
        Context context = this.context;
        switch (this.action) {
            case 0:
                // A null token throws here, outside the try, and so escapes run.
                Intrinsics.checkNotNullParameter(str, "$token");
                try {
                    ExecutorService executorService = PushRegistrar.executor;
                    // A null context throws here, inside the try, so it is swallowed like any
                    // other failure.
                    Intrinsics.checkNotNull(context);
                    PushRegistrar.registerToken(context, str);
                } catch (Exception e) {
                    // failures are ignored
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(str, "$token");
                try {
                    ExecutorService executorService2 = PushRegistrar.executor;
                    Intrinsics.checkNotNull(context);
                    PushRegistrar.registerToken(context, str);
                } catch (Exception e2) {
                    // failures are ignored
                }
                return;
        }
    }
}
