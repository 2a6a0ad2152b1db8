/*
 * Bookmark built on a content entry, adding the bookmarked sentence, the words around it, an id
 * that is -1 unless given, and a mutable list position. Equality and hashing extend the superclass
 * with the three text fields, while id and position stay out of both. getTitle prefers the
 * sentence, and getBookmarkTitle picks and caches the first text longer than four characters.
 */
package ru.talrilix.school.library.model;

import android.text.TextUtils;

import lesson.content.SentenceHolder;

import java.util.Arrays;
import java.util.Iterator;

import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.jni.ContentType;

/** Bookmarks model */
public class FavouritesEntry extends ContentEntry implements SentenceHolder {

    private static final long serialVersionUID = 1L;
    private final String sentence;
    private final String wordsBefore;
    private final String wordsAfter;
    private String bookmarkTitle;
    private final int id;
    private int position;

    public FavouritesEntry(ContentEntry source) {
        super(source);
        // Copies the source entry, then clears the inherited anchor along with all bookmark text.
        sentence = wordsBefore = wordsAfter = anchor = null;
        id = -1;
    }

    public FavouritesEntry(ContentEntry source, String sentence, String wordsBefore,
                           String wordsAfter) {
        super(source);
        this.sentence = sentence;
        this.wordsBefore = wordsBefore;
        this.wordsAfter = wordsAfter;
        anchor = null;
        id = -1;
    }

    public FavouritesEntry(int id, String bookId, String title,
                           ContentType contentType, String sentence, String wordsBefore,
                           String wordsAfter) {
        super(bookId, title, null, contentType);
        this.sentence = sentence;
        this.wordsBefore = wordsBefore;
        this.wordsAfter = wordsAfter;
        this.id = id;
    }

    public boolean equals(ContentEntry other) {
        // This overload takes a ContentEntry, and it needs superclass equality first;
        // TextUtils.equals treats two nulls as equal.
        if (other instanceof FavouritesEntry && super.equals(other)) {
            FavouritesEntry entry = (FavouritesEntry) other;
            if (TextUtils.equals(this.sentence, entry.sentence)
                    && TextUtils.equals(this.wordsBefore, entry.wordsBefore)
                    && TextUtils.equals(this.wordsAfter, entry.wordsAfter))
                return true;
        }
        return false;
    }

    public String getBookmarkTitle() {
        // Sentence is tried first, then the words after, then the words before; "Hi", "and then",
        // null gives "and then".
        if (bookmarkTitle == null) {
            // take the first text longer than four characters
            for (String title : Arrays.asList(getSentence(), getWordsAfter(), getWordsBefore())) {
                if (title != null && title.length() > 4) {
                    bookmarkTitle = title;
                    break;
                }
            }
        }
        // When no text qualifies the field stays null, so the search runs again on each call and
        // "" is returned.
        return bookmarkTitle == null ? "" : bookmarkTitle;
    }

    @Override
    public ContentType getContentType() {
        // Reports Unknown whatever content type the source entry had.
        return ContentType.Unknown;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public String getSentence() {
        return sentence;
    }

    public String getTitle() {
        // A null or empty sentence falls back to the inherited title.
        return TextUtils.isEmpty(sentence) ? super.getTitle() : sentence;
    }

    public String getWordsAfter() {
        return wordsAfter;
    }

    public String getWordsBefore() {
        return wordsBefore;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Mixes in the same three fields that equals compares, so equal entries hash alike.
        int result = super.hashCode();
        result = prime * result + ((sentence == null) ? 0 : sentence.hashCode());
        result = prime * result + ((wordsBefore == null) ? 0 : wordsBefore.hashCode());
        result = prime * result + ((wordsAfter == null) ? 0 : wordsAfter.hashCode());
        return result;
    }

    /**
     * Position is not part of equality or hashing, so changing it keeps the entry equal to its
     * copies.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
