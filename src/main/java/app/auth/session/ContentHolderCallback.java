/*
 * Implements ClickDispatcher.Host and only keeps the ContentActivity it was built with, adding no
 * behaviour.
 */
package app.auth.session;

import app.lesson.ui.ClickDispatcher;

import ru.talrilix.school.library.ContentActivity;

public final class ContentHolderCallback implements ClickDispatcher.Host {
    public final ContentActivity activity;

    public ContentHolderCallback(ContentActivity bookActivity) {
        activity = bookActivity;
    }
}
