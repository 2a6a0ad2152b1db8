/*
 * Process-wide cache of QuestionInfo keyed by content path, filled lazily from the book content
 * provider chosen by the path's base id.
 */
package app.session2;

import android.util.Log;

import app.book.BookContentCache;
import app.session.init.AppComponentHolder;

import java.util.HashMap;
import java.util.Map;

import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.book_content.model.QuestionInfo;

public class QuestionInfoCache {
    public static final Map<String, QuestionInfo> cache = new HashMap<>();
    public static final Object lock = new Object();

    /**
     * Map access is guarded by lock, but the engine load runs outside it, so two threads can load
     * the same id and the last put wins.
     */
    public static QuestionInfo getQuestionInfo(String path) {
        Log.d("QUESTION_INFO", "Берем questionInfo для " + path);
        QuestionInfo questionInfo;
        synchronized (lock) {
            questionInfo = cache.get(path);
        }
        // A stored null also counts as a miss here, so a path whose load failed is loaded again on
        // every call.
        if (questionInfo == null) {
            Log.d("QUESTION_INFO", "В кэше его нет, поэтому запрашиваем из engine.");
            questionInfo = loadQuestionInfo(path);
            synchronized (lock) {
                cache.put(path, questionInfo);
            }
        } else {
            Log.d("QUESTION_INFO", "Он есть в кэше.");
        }
        return questionInfo;
    }

    /**
     * Synchronized on the class, not on lock, so engine loads run one at a time yet never block
     * map reads or writes. Any exception yields null, which getQuestionInfo then stores.
     */
    public static synchronized QuestionInfo loadQuestionInfo(String path) {
        QuestionInfo questionInfo = null;
        try {
            AppComponentHolder.application();
            questionInfo = BookContentCache.getProvider(ContentEntry.parseBaseId(path)).getQuestionInfoForPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionInfo;
    }

}
