/*
 * Runs a full-text search on the shared book provider's engine and turns each titled hit into a
 * SearchContentEntry. It is a stateless singleton used as an Rx Function: a query string goes in
 * and an ArrayList comes out. The list is empty when the engine finds nothing or the search method
 * can't be called.
 */
package app.auth.session;

import java.util.ArrayList;
import java.util.List;

import app.book.BookContentProvider;

import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.jni.ContentType;
import ru.talrilix.school.library.jni.Engine;

import io.reactivex.functions.Function;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public final class FullTextSearchFunction implements Function {
    public static final FullTextSearchFunction INSTANCE = new FullTextSearchFunction();

    @Override
    public final  Object apply(final Object o) {
        String query = (String) o;
        BookContentProvider bookProvider = ContentActivity.bookProvider;
        ArrayList<BookContentProvider.SearchContentEntry> list = new ArrayList<>();
        Engine.SearchResult[] results;
        try {
            results = bookProvider.engine.doFullTextSearch(query);
        } catch (NoSuchMethodError e) {
            Tags.e("\u041e\u0448\u0438\u0431\u043a\u0430 \u043f\u0440\u0438 \u0432\u044b\u0437\u043e\u0432\u0435 \u043c\u0435\u0442\u043e\u0434\u0430 BookContentProvider.doFullTextSearch()",
                    e, "CONTENT");
            results = null;
        }
        if (results != null) {
            for (Engine.SearchResult result : results) {
                // Hits with a null or empty title are skipped.
                if (result.getTitle() != null && !result.getTitle().equals("")) {
                    List entryPath;
                    // In a hierarchical list the entry path is the engine's index chain, so
                    // int[]{2,0,5} becomes [2, 0, 5]. A flat list gets just the global index, such
                    // as [17].
                    if (bookProvider.engine.hasHierarchy(result.getList())) {
                        int[] path = bookProvider.engine.getPath(result.getList(), result.getGlobalIndex());
                        entryPath = ArraysKt.toList(path);
                    } else {
                        entryPath = CollectionsKt.listOf(result.getGlobalIndex());
                    }
                    ContentEntry entry = bookProvider.createEntryWithLabel(result.getList(), result.getGlobalIndex(), "");
                    String entryTitle;
                    // A missing entry or a null title gives an empty entry title rather than null.
                    if (entry == null || (entryTitle = entry.getTitle()) == null) {
                        entryTitle = "";
                    }
                    String resultTitle = result.getTitle();
                    long baseId = bookProvider.getBaseId();
                    int listId = result.getList();
                    // Every result is given ContentType.Unknown.
                    ContentType type = ContentType.Unknown;
                    list.add(bookProvider.new SearchContentEntry(resultTitle, baseId, listId, entryPath, entryTitle, type, result));
                }
            }
        }
        return list;
    }

}
