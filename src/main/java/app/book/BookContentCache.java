/*
 * Keeps two shared caches: open content providers by base id, and paths of built content files by
 * their parameters. It also builds content files one at a time on a single background thread.
 * buildContent wraps a ContentBuildTask in a ContentBuildRunnable, which registers itself in
 * pendingTasks and is queued on the static executor. The task reuses a cached path whose file
 * still exists; otherwise it opens the provider through openProvider, sets device info on its
 * engine, builds the file and caches the path. The runnable then posts LoadFileTask with the path,
 * or ShowFileTask with the original params on failure, to the listener's activity on the UI
 * thread. A component listener registered in the static initializer closes providers and evicts
 * cached paths when components change.
 */
package app.book;

import static app.auth.session.CommonUtilsKt.logLifecycle;
import static app.auth.session.CommonUtilsKt.logWarning;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import app.book.content.LoadFileTask;
import app.book.content.ShowFileTask;
import app.session.init.AppComponentHolder;
import app.download.manager.DownloadStatus;
import lesson.content.TextbookComponentListener;
import app.session2.TextBookProvider;
import app.lesson.modal.UiUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.book_content.model.ContentFileParams;
import ru.talrilix.school.library.jni.Engine;
import ru.talrilix.school.library.model.TextBook;
import ru.talrilix.school.library.model.TextbookComponent;

public class BookContentCache {

    // Paths of already built content files, keyed by their parameters.
    public static final Map<ContentFileParams,String> contentPathCache = new ConcurrentHashMap<>();

    /**
     * Filled lazily by openProvider with putIfAbsent, and emptied by closeProvider and
     * closeAllProviders, which also close the removed provider's base.
     */
    public static final Map<Long,BookContentProvider> providers = new ConcurrentHashMap<>();
    /**
     * One thread for all instances, so builds never overlap and run in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Runnables of this instance that are queued or running; each adds itself in its constructor
     * and is removed by cancel or after a run that completed without throwing and was not
     * cancelled.
     */
    public final List<ContentBuildRunnable> pendingTasks = Collections.synchronizedList(new ArrayList<>());

    // Drops providers and cached content when a textbook component changes.
    static {
        // Runs once when the class is first loaded, so the listener is registered once however
        // many caches are created.
        AppComponentHolder.get().getPreferences().addListener(new ComponentEventListener());
    }

    public BookContentCache() {
    }

    /**
     * Has no methods; a non-null listener must be a BookContentFragment.InnerCallbackHolder,
     * because run casts it to that type.
     */
    public interface ContentListener {
    }

    /**
     * Builds the page of the entry in [params] on the build thread; the listener gets the built
     * file on the UI thread.
     */
    public ContentBuildRunnable buildContent(ContentFileParams params, Context context, ContentListener listener) {
        // The runnable is in pendingTasks before it is queued, and is returned so the caller can
        // cancel it; cancelling only suppresses delivery, the build itself still runs.
        ContentBuildRunnable runnable = new ContentBuildRunnable(new ContentBuildTask(params, context), listener);
        executor.execute(runnable);
        return runnable;
    }

    /**
     * Every base is closed before the map is cleared, so later openProvider calls create fresh
     * providers.
     */
    public static void closeAllProviders(){
        for (BookContentProvider provider : providers.values()){
            provider.closeBase();
        }
        providers.clear();
    }

    /**
     * Removing first means a later openProvider creates a new provider; an unknown id does
     * nothing.
     */
    public static void closeProvider(long bookId){
        BookContentProvider provider = providers.remove(bookId);
        if (provider != null) {
            provider.closeBase();
        }
    }

    /**
     * True when a provider for this base id is in the cache, whether or not its base is open.
     */
    public static boolean hasProvider(long baseId){
        return providers.containsKey(baseId);
    }

    /**
     * needDictionary only matters when the base is being opened; a provider that is already open
     * is returned unchanged.
     */
    public static BookContentProvider getProvider(Long baseId){
        return openProvider(baseId, false);
    }

    public static BookContentProvider openProvider(Long baseId, boolean needDictionary){
        // Ids of zero or below are rejected, including the -1 that parseHexId returns for bad
        // input.
        if (baseId <= 0){
            Tags.d("BookContentProvider " + baseId + " < 0, provider will not be opened, returning null", "CONTENT_ACTIVITY");
            return null;
        }
        BookContentProvider provider = providers.get(baseId);
        if (provider == null){
            provider = AppComponentHolder.get().getNavigationComponent();
            // If another thread stored a provider for this id first, that one is used and the new
            // one is discarded, so each base id maps to one provider.
            BookContentProvider existing = providers.putIfAbsent(baseId, provider);
            if (existing != null) {
                provider = existing;
            }
        }

        // Checked on every call, so a cached provider whose earlier open failed is retried here.
        if (!provider.isOpened()) {
            // The base file name is the hex id plus ".datf", e.g. id 255 gives "000000FF.datf".
            String strBaseId = formatHexId(baseId);
            if (!provider.openBase(strBaseId + ".datf", needDictionary)){
                logLifecycle(
                    BookContentCache.class.getSimpleName(),
                        "Ошибка при открытии базы %s",
                        strBaseId
                );
                timber.log.Timber.w(
                    new Throwable(),
                    "Ошибка при открытии базы %s",
                    strBaseId
                );
                Tags.w("Ошибка при открытии базы " + strBaseId, new Throwable(), "CONTENT_ACTIVITY");
                // The failed provider stays in the map, unopened.
                return null;
            } else {
                logLifecycle(
                        BookContentCache.class.getSimpleName(),
                        "открыли провайдер %s",
                        provider.getBaseId()
                );
                Tags.d("открыли провайдер " + provider.getBaseId(), "CONTENT_ACTIVITY");
            }
        }

        return provider;
    }

    /**
     * Parses base 16 in either letter case, e.g. "1A" or "1a" gives 26; null, non-hex text or
     * values beyond Long.MAX_VALUE give -1.
     */
    public static Long parseHexId(String baseIdString){
        long baseId;
        try {
            baseId = Long.parseLong(baseIdString, 16);
        } catch (NumberFormatException e) {
            Log.e(BookContentCache.class.getName(), "Ошибка при преобразовании строки с названием базы " + baseIdString + " в число", new Throwable());
            baseId = -1;
        }
        return baseId;
    }

    /**
     * Upper-case hex padded with zeros to at least eight digits, e.g. 26 gives "0000001A"; for
     * non-negative ids this is the inverse of parseHexId.
     */
    public static String formatHexId(Long baseId){
        return String.format("%08X", baseId);
    }

    /**
     * Not static, so its constructor can add itself to the enclosing instance's pendingTasks.
     */
    public class ContentBuildRunnable implements Runnable {

        // Set by cancel(); the result of a cancelled build is not delivered.
        public boolean cancelled = false;
        public final ContentBuildTask task;
        public final ContentListener listener;

        public ContentBuildRunnable(ContentBuildTask task, ContentListener listener){
            this.task = task;
            this.listener = listener;
            pendingTasks.add(this);
        }

        public void cancel(){
            logLifecycle(
                    ContentBuildRunnable.class.getSimpleName(),
                    "%s: отмена построения контента",
                    task.contentParams.getEntry().getFullPathString()
            );
            // Only sets the flag: a queued or running build still completes and may fill
            // contentPathCache, but run then skips delivery.
            cancelled = true;
            pendingTasks.remove(this);
        }

        @Override
        public void run() {
            String logTag = String.format("%s$%s", BookContentCache.class.getSimpleName(), ContentBuildRunnable.class.getSimpleName());
            ContentEntry contentEntry = task.contentParams.getEntry();
            BuildResult result;
            try {
                logLifecycle(logTag, "%s: начинаем строить контент", contentEntry.getFullPathString());
                // A thrown exception is logged and nothing is delivered to the listener.
                result = task.call();
            } catch (Exception e) {
                logWarning(e, logTag, "%s: ошибка построения контента", contentEntry.getFullPathString());
                return;
            }

            // Checked after the build, so a task cancelled during the build still has its result
            // dropped.
            if (cancelled) {
                logLifecycle(logTag, "%s: задача на построение контента была отменена", contentEntry.getFullPathString());
                return;
            }

            pendingTasks.remove(this);

            if (listener != null) {
                // A null result means the provider could not be opened or the built path was
                // empty. Either way, the result is posted only while the fragment is attached to
                // an activity; otherwise it is dropped.
                if (result == null) {
                    if (((BookContentFragment.InnerCallbackHolder) listener).fragment.getActivity() != null) {
                        ((BookContentFragment.InnerCallbackHolder) listener).fragment.getActivity().runOnUiThread(new ShowFileTask((BookContentFragment.InnerCallbackHolder) listener, task.contentParams));
                    }
                } else {
                    if (((BookContentFragment.InnerCallbackHolder) listener).fragment.getActivity() != null) {
                        ((BookContentFragment.InnerCallbackHolder) listener).fragment.getActivity().runOnUiThread(new LoadFileTask((BookContentFragment.InnerCallbackHolder) listener, result.contentParams, result.filePath));
                    }
                }
            }
        }
    }
    /**
     * call does all work synchronously on the calling thread; ContentBuildRunnable runs it on the
     * executor.
     */
    public static class ContentBuildTask implements Callable<BuildResult> {
        public final Context context;
        public final ContentFileParams contentParams;

        public ContentBuildTask(ContentFileParams contentParams, Context context) {
            this.context = context;
            this.contentParams = contentParams;
        }

        @Override
        public BuildResult call() {
            String logTag = String.format("%s$%s", BookContentCache.class.getSimpleName(), ContentBuildTask.class.getSimpleName());

            String filePath;
            String cachedPath = contentPathCache.get(contentParams);
            // A cache hit also needs the file to exist on disk; a deleted file is rebuilt and its
            // entry overwritten.
            if (cachedPath != null
                    && new File(cachedPath).exists()){
                filePath = cachedPath;
                logLifecycle(
                        logTag,
                        "%s: не строим контент, берём из кеша",
                        contentParams.getEntry().getFullPathString()
                );
                return new BuildResult(contentParams, filePath);
            }

            // Opened without a dictionary; the dictionary flag is set per build through
            // setNeedDictionary below.
            BookContentProvider provider = getProvider(contentParams.getEntry().getBaseId());
            if (provider == null) {
                logLifecycle(
                        logTag,
                        "%s: не смогли открыть провайдер, прерываем построение контента",
                        contentParams.getEntry().getFullPathString()
                );
                return null;
            }
            // Width and height are passed in density-independent units, e.g. 1080 px at density
            // 2.0 gives 540, while densityDpi is passed unchanged.
            DisplayMetrics metrics = UiUtils.getDisplayMetrics2();

            Engine engine = provider.engine;
            synchronized (engine) {
                engine.setDeviceInfo((int) (metrics.widthPixels / metrics.density),
                        (int) (metrics.heightPixels / metrics.density), (int) metrics.densityDpi);
            }
            // Setting the flag and building under one lock keeps other code that holds this
            // provider's lock from changing the flag between the two calls.
            synchronized (provider) {
                provider.engine.setNeedDictionary(contentParams.isDictionary());
                filePath = provider.buildContentFile(contentParams);
            }

            // Null and empty paths both count as failure and are never cached.
            if (TextUtils.isEmpty(filePath)) {
                logLifecycle(
                        logTag,
                        "filePath пустой (" + filePath + "), не смогли построить контент"
                );
                return null;
            } else {
                contentPathCache.put(contentParams, filePath);
            }
            logLifecycle(
                    logTag,
                    "%s: построили и закешировали контент %s",
                    contentParams.getEntry().getFullPathString(),
                    filePath
            );
            return new BuildResult(contentParams, filePath);
        }
    }
    /**
     * Pairs the params with the built path, so the listener knows which entry the file belongs to.
     */
    public static class BuildResult {
        public final ContentFileParams contentParams;
        public final String filePath;
        public BuildResult(ContentFileParams contentParams, String filePath) {
            this.contentParams = contentParams;
            this.filePath = filePath;
        }
    }
    /**
     * Of the six events, only updated and changed evict; the rest are ignored.
     */
    public static class ComponentEventListener implements TextbookComponentListener {

        @Override
        public void onComponentSelected(TextbookComponent component) {
        }

        @Override
        public void onComponentAdded(TextbookComponent component) {
        }

        @Override
        public void onComponentPositioned(TextbookComponent component, int position) {
        }

        @Override
        public void onComponentUpdated(TextbookComponent component) {
            evictComponent(component);
        }

        @Override
        public void onComponentChanged(TextbookComponent component, boolean selected, DownloadStatus downloadStatus) {
            evictComponent(component);
        }

        @Override
        public void onComponentRemoved(TextbookComponent component) {
        }

        /**
         * Closes the provider stored under the owning book's ebook id, then removes cached paths
         * whose entry base id equals the component id.
         */
        public final void evictComponent(TextbookComponent component) {
            TextBook book = TextBookProvider.getInstance().findBookByComponentId(component.get_id());
            if (book != null) {
                closeProvider(book.getEbookId());
            }
            // ConcurrentHashMap iterators allow removal during iteration and are weakly
            // consistent, so paths cached concurrently may or may not be removed.
            Iterator<Map.Entry<ContentFileParams, String>> iterator = contentPathCache.entrySet().iterator();
            long componentId = component.get_id();
            while (iterator.hasNext()) {
                if (iterator.next().getKey().getEntry().getBaseId() == componentId) {
                    iterator.remove();
                }
            }
        }
    }
}
