/*
 * Runnable that calls runIteration and reposts itself on the given handler after the fixed delay
 * for as long as it returns true.
 */
package app.lesson.modal;

import android.os.Handler;

/**
 * Повторяет runIteration() через handler с задержкой, пока она возвращает true.
 */
public abstract class RepeatingTask implements Runnable {
    private final Handler handler;
    private final long delay;

    public RepeatingTask(Handler handler, long delay) {
        this.handler = handler;
        this.delay = delay;
    }

    @Override
    public void run() {
        boolean shouldContinue = runIteration();
        if (shouldContinue) {
            // Returning false ends the loop without any stop() call.
            handler.postDelayed(this, delay);
        }
    }

    public abstract boolean runIteration();

    public void stop() {
        // Removes only pending posts; an iteration that returns true after this still reposts.
        handler.removeCallbacks(this);
    }
}
