/*
 * Base for the data behind a content fragment. Subclasses decide how to build the ContentEntry and
 * whether the content is a question. The entry is built lazily on first use and then cached.
 */
package ru.talrilix.school.library.model.content_fragment_data;

import java.io.Serializable;

import ru.talrilix.school.library.book_content.model.ContentEntry;

public abstract class ContentFragmentData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Cache for createEntry's result, filled by the first getContentEntry call.
     */
    private ContentEntry entry;
    private boolean disableInput;

    public abstract boolean contentIsQuestion();

    public abstract ContentEntry createEntry();

    /**
     * Triggers creation of the entry when it has not been built yet.
     */
    public final String getBaseId() {
        return getContentEntry().getBaseIdHexStr();
    }

    public ContentEntry getContentEntry() {
        // If createEntry returns null, nothing is cached and it runs again on the next call.
        if (entry == null) {
            entry = createEntry();
        }
        return entry;
    }

    public abstract long getSpentTime();

    public boolean isDisableInput() {
        return disableInput;
    }

    public void setDisableInput(boolean disableInput) {
        this.disableInput = disableInput;
    }

    /**
     * Reading the entry's path here builds and caches the entry as a side effect.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("DisplayContentFragmentDelegate [path=")
                .append(getContentEntry().getFullPathString()).append(", contentIsQuestion()=")
                .append(contentIsQuestion()).append(", getSpentTime()=").append(getSpentTime())
                .append("]").toString();
    }
}
