package app.ads.storage;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's executors: one background worker (loads and exports run one after another) and the
 * main thread.
 */
public class DefaultStorageHelper {

    public final Executor background = Executors.newSingleThreadExecutor();

    public final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };
}
