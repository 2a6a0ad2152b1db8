package app.book;

import ru.talrilix.school.library.jni.Engine;
import app.scheduler.SchedulerProvider;
import app.session2.TextBookProvider;
import app.storage.TempFolderManager;

/**
 * Builds a new BookContentProvider on each get() call, from four providers.
 */
public final class LessonComponentFactory implements w2.a.a {
    public final w2.a.a<SchedulerProvider> historyProvider;
    public final w2.a.a<TextBookProvider> cacheProvider;
    public final w2.a.a<Engine> engineProvider;
    public final w2.a.a<TempFolderManager> dataSourceProvider;

    @Override
    public Object get() {
        // Each dependency is fetched fresh on every get() call, in this order: engine, data
        // source, text book, scheduler.
        Engine engine = engineProvider.get();
        TempFolderManager dataSource = dataSourceProvider.get();
        TextBookProvider cache = cacheProvider.get();
        SchedulerProvider history = historyProvider.get();
        return new BookContentProvider(engine, dataSource, cache, history);
    }

    /**
     * The parameter order differs from the BookContentProvider constructor order, so keep the
     * fields matched when changing either one.
     */
    public LessonComponentFactory(w2.a.a<Engine> engine, w2.a.a<TempFolderManager> dataSourceManagerProvider, w2.a.a<TextBookProvider> cacheProvider, w2.a.a<SchedulerProvider> historyProvider) {
        this.engineProvider = engine;
        this.dataSourceProvider = dataSourceManagerProvider;
        this.cacheProvider = cacheProvider;
        this.historyProvider = historyProvider;
    }
}
