/*
 * Carries an image path and title and, when run, passes them to the fragment's javaScriptCallback
 * through onImage.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class ImageTask implements Runnable {
    public final BookContentFragment fragment;
    public final String imagePath;
    public final String imageTitle;

    public ImageTask(BookContentFragment fragment, String imagePath, String imageTitle) {
        this.fragment = fragment;
        this.imagePath = imagePath;
        this.imageTitle = imageTitle;
    }

    public final void run() {
        // The listener is read when the task runs, so it must be set by then.
        ContentInteractionListener cb = this.fragment.javaScriptCallback;
        cb.onImage(imagePath, imageTitle);
    }
}
