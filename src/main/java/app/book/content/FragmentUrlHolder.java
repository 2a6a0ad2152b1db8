/*
 * Implements PlaybackCallback and adds only two fields, a BookContentFragment and a URL, which the
 * constructor sets once.
 */
package app.book.content;

import app.book.AudioPlayerManager.PlaybackCallback;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class FragmentUrlHolder implements PlaybackCallback {
    public final BookContentFragment fragment;
    public final String url;

    public FragmentUrlHolder(BookContentFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }
}
