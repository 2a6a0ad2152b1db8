/*
 * Shows dictionary articles, looking up tapped words in a word engine that loadEngine opens for a
 * base id. A lookup tries the current direction, then the other direction when the provider has
 * more than one dictionary, then repeats both with the first form returned by the morphology
 * search. Until loadEngine succeeds the engine is null, every lookup returns null and a not-found
 * message is shown. The base id and direction are saved with the instance state, and onViewCreated
 * reopens the engine from them.
 */
package ru.talrilix.school.library.book_content.fragments.dictionary;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import app.book.BookContentCache;
import app.book.BookContentProvider;
import app.book.content.ContentViewerFragment;
import app.bookcontent.dictionary.KeyboardHider;
import app.session.init.AppComponentHolder;
import app.lesson.modal.UiUtils;

import java.util.List;

import ru.talrilix.school.R;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.book_content.model.ContentFileParams;
import ru.talrilix.school.library.jni.WordListType;

public class DictionaryContentFragment extends ContentViewerFragment {
    public Long baseId;
    public BookContentProvider wordEngine;
    /**
     * Treated as 0 or 1, since findEntry reaches the other direction with 1 - currentDirection.
     */
    public int currentDirection;

    /**
     * Ищет точное совпадение слова в словаре указанного направления.
     */
    public final ContentEntry findWordEntry(int direction, String word) {
        if (this.wordEngine == null) {
            return null;
        }

        BookContentProvider engine = this.wordEngine;

        // Only a position above 0 is taken as a hit; 0 or less returns null.
        int wordPosition = engine.engine.getWordPositionByText(direction, word);
        if (wordPosition > 0) {
            // The entry is read from the dictionary root list of that direction, at the position
            // the engine gave.
            int listIndex = this.wordEngine.getRootIndex(WordListType.Dictionary, direction);
            ContentEntry entry = this.wordEngine.getEntryAt(listIndex, wordPosition);
            BookContentProvider engine1 = this.wordEngine;
            String title = entry.getTitle();

            // The position is not enough on its own: the entry is returned only if its title
            // compares equal (result 0) to the word.
            if (engine1.engine.compare(title, word, false) == 0) {
                return entry;
            }

            return null;
        }

        return null;
    }

    public final ContentEntry findEntry(String word) {
        if (this.wordEngine == null) {
            return null;
        }

        ContentEntry entry = this.findWordEntry(this.currentDirection, word);
        // Falls back to the opposite direction only when the first lookup fails and the provider
        // holds more than one dictionary.
        if ((entry == null) && this.wordEngine.hasMultipleDictionaries()) {
            entry = this.findWordEntry(1 - this.currentDirection, word);
        }

        return entry;
    }

    @Override
    public void onFileParams(ContentFileParams contentFileParams) {
        contentFileParams.setIsDictionary(true);
    }

    /**
     * Keeps the id for onSaveInstanceState; if openProvider returns null, wordEngine stays null
     * and lookups find nothing.
     */
    public void loadEngine(Long baseId) {
        this.baseId = baseId;

        this.getActivity();
        this.wordEngine = BookContentCache.openProvider(baseId, false);
        if (this.wordEngine != null) {
            this.wordEngine.engine.setNeedDictionary(true);
        }
    }

    @Override
    public PointF getTouchPoint() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float dpPerPixel = 160.0f / (float) displayMetrics.densityDpi;
        return new PointF((float) displayMetrics.widthPixels * dpPerPixel, -1.0f);
    }

    @Override
    public void onClick(String word, String extra) {
        ContentEntry contentEntry = this.findEntry(word);

        // Morphology search runs only when neither direction has the exact word, and only the
        // first returned form is retried.
        if (contentEntry == null && this.wordEngine != null) {
            BookContentProvider engine = this.wordEngine;
            String[] forms = engine.engine.doMorphologySearch(word);
            List list = kotlin.collections.ArraysKt.toList(forms);
            if (!list.isEmpty()) {
                contentEntry = this.findEntry((String) list.get(0));
            }
        }

        if (contentEntry == null) {
            Object[] objects = new Object[]{word};
            // The message string is formatted with the tapped word.
            UiUtils.showMessage(AppComponentHolder.application().getString(R.string.dictionary_word_not_found, objects));
        } else {
            this.openContent(contentEntry, null, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putLong("baseId", this.baseId);
        bundle.putInt("currentDirection", this.currentDirection);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        // Only a recreated fragment restores here; on first creation the engine depends on
        // loadEngine being called from outside.
        if (savedState != null) {
            this.loadEngine(savedState.getLong("baseId"));
            this.currentDirection = savedState.getInt("currentDirection");
        }
    }

    @Override
    public void openEntry(ContentEntry contentEntry, BookContentFragment bookContentFragment) {
        super.openEntry(contentEntry, bookContentFragment);
        // Set after the base class has opened the entry, so the touch listener goes on the web
        // view that shows it.
        bookContentFragment.webView.setOnTouchListener(new KeyboardHider(this));
    }
}
