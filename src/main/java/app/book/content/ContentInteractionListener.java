/*
 * Declares the events a book content page reports to its host: entry previews, appearance, loading
 * and text, touch zone changes, clicks, images, slideshow start and stop, video play and stop, web
 * links and swipes. The posted tasks in this package, such as ClickTask, ImageTask, PositionTask,
 * VideoPlayTask and WebTask, read the fragment's javaScriptCallback and call one of these methods
 * when they run.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;

/**
 * Слушатель событий содержимого статьи
 */
public interface ContentInteractionListener {

    /**
     * Gives every method an empty body, so it can stand in where no real listener is needed, or be
     * subclassed to override only the events a caller uses.
     */
    class ContentInteractionListenerStub implements ContentInteractionListener {
        @Override
        public void onEntryPreview(ContentEntry entry) {
        }

        @Override
        public void onEntryAppearance(ContentEntry entry, NavigationDirection direction) {
        }

        @Override
        public void onZoneChanged(String zone, String context, int touchAreaX, int touchAreaY) {
        }

        @Override
        public void onEntryLoaded(ContentEntry entry, BookContentFragment fragment) {
        }

        @Override
        public void onClick(String text, String url) {
        }

        @Override
        public void onImage(String imgPath, String address) {
        }

        @Override
        public void onSlideshowStart(String src) {
        }

        @Override
        public void onSlideshowStop(String src) {
        }

        @Override
        public void onVideoPlay(String address, String src) {
        }

        @Override
        public void onVideoStop(String src) {
        }

        @Override
        public void onWeb(String address) {
        }

        @Override
        public void swipeToPosition(int startArea) {
        }

        @Override
        public void onEntryContent(ContentEntry entry, String content) {
        }
    }

    void onEntryPreview(ContentEntry entry);

    void onEntryAppearance(ContentEntry entry, NavigationDirection direction);

    /**
     * Parameter names differ between this declaration and the stub; only the order counts, and
     * PositionTask passes url, title, width, height in that order.
     */
    void onZoneChanged(String address, String context, int width, int height);

    void onEntryLoaded(ContentEntry entry, BookContentFragment fragment);

    /**
     * ClickTask passes the target id first and the tag second.
     */
    void onClick(String content, String tag);

    /**
     * ImageTask passes the image path first and the image title second.
     */
    void onImage(String resourceName, String address);

    void onSlideshowStart(String resourceName);

    void onSlideshowStop(String resourceName);

    /**
     * VideoPlayTask passes the video path first and the title second.
     */
    void onVideoPlay(String videoResource, String tag);

    void onVideoStop(String tag);

    void onWeb(String address);

    void swipeToPosition(int startArea);

    void onEntryContent(ContentEntry entry, String text);
}
