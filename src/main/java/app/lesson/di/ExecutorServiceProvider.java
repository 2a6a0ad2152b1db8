/*
 * Creates a new single-thread ExecutorService on each get call, so tasks submitted to one instance
 * run one at a time, in submission order.
 */
package app.lesson.di;

import javax.inject.Provider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorServiceProvider implements Provider {
    public final SessionModule module;

    public ExecutorServiceProvider(SessionModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        return executorService;
    }
}
