/*
 * Keeps one process-wide single-thread executor, reached through getInstance, so every submitted
 * task runs one at a time, in submission order, off the main thread.
 */
package app.webview2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// One background thread for work that must leave the main thread
public final class TaskRunner {

    private static final TaskRunner INSTANCE = new TaskRunner();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        executor.submit(task);
    }
}
