/*
 * Cancels an AsyncTask only while its status is RUNNING, so callers may pass null, pending or
 * finished tasks without checking first.
 */
package ro.brasator.box_pro.logic.task.wrapper;

import android.os.AsyncTask;

public class AppTasksWrapper {


    /**
     * Holder idiom: INSTANCE is created once, on the first getInstance call, with no locking.
     */
    private static class Loader {
        static volatile AppTasksWrapper INSTANCE = new AppTasksWrapper();
    }

    public static AppTasksWrapper getInstance() {
        return Loader.INSTANCE;
    }

    /**
     * Cancel the task if it is running
     */
    public void closeExecutedTask(AsyncTask asyncTask) {
        if (asyncTask != null && taskIsRunning(asyncTask)) {
            asyncTask.cancel(true);
        }
    }

    public boolean taskIsRunning(AsyncTask asyncTask) {
        return asyncTask != null
                && asyncTask.getStatus() == AsyncTask.Status.RUNNING;
    }
}
