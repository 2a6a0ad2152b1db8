/*
 * Provider that assembles a new BookContentProvider on every get from an engine, a
 * TempFolderManager, a TextBookProvider and a SchedulerProvider. Each one is fetched from its own
 * injected provider at that moment, so nothing is cached between calls.
 */
package app.book;

import ru.talrilix.school.library.jni.Engine;
import app.scheduler.SchedulerProvider;
import app.session2.TextBookProvider;
import app.storage.TempFolderManager;

public final class LessonComponentFactory implements javax.inject.Provider {
    public final javax.inject.Provider<SchedulerProvider> historyProvider;
    public final javax.inject.Provider<TextBookProvider> cacheProvider;
    public final javax.inject.Provider<Engine> engineProvider;
    public final javax.inject.Provider<TempFolderManager> dataSourceProvider;

    @Override
    public Object get() {
        Engine engine = engineProvider.get();
        TempFolderManager dataSource = dataSourceProvider.get();
        TextBookProvider cache = cacheProvider.get();
        SchedulerProvider history = historyProvider.get();
        return new BookContentProvider(engine, dataSource, cache, history);
    }

    /**
     * Parameter order is engine, data source, text book, scheduler, matching the
     * BookContentProvider constructor call in get rather than the field declaration order.
     */
    public LessonComponentFactory(javax.inject.Provider<Engine> engine, javax.inject.Provider<TempFolderManager> dataSourceManagerProvider, javax.inject.Provider<TextBookProvider> cacheProvider, javax.inject.Provider<SchedulerProvider> historyProvider) {
        this.engineProvider = engine;
        this.dataSourceProvider = dataSourceManagerProvider;
        this.cacheProvider = cacheProvider;
        this.historyProvider = historyProvider;
    }
}
