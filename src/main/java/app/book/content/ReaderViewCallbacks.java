/*
 * Declares what content fragments call on their host: opening an entry, getting an overlay
 * container and a touch point, refresh, entry changes, file parameters and close. The stub
 * implements each method as a no-op; its getOverlay and getTouchPoint return null, so code using
 * the stub must handle null.
 */
package app.book.content;

import android.graphics.PointF;
import android.widget.FrameLayout;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.book_content.model.ContentFileParams;

/**
 * Обратные вызовы фрагментов содержимого статьи
 */
public interface ReaderViewCallbacks {
    class ReaderViewCallbacksStub implements ReaderViewCallbacks {
        @Override
        public void openEntry(ContentEntry entry, BookContentFragment fragment) {
        }

        @Override
        public FrameLayout getOverlay() {
            return null;
        }

        @Override
        public PointF getTouchPoint() {
            return null;
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onEntryChanged(ContentEntry contentEntry) {
        }

        @Override
        public void onFileParams(ContentFileParams params) {
        }

        @Override
        public void onClose() {
        }
    }

    void openEntry(ContentEntry entry, BookContentFragment fragmentStart);

    FrameLayout getOverlay();

    PointF getTouchPoint();

    /**
     * ControlsHideClickListener calls this on click.
     */
    void onRefresh();

    void onEntryChanged(ContentEntry currentEntry);

    void onFileParams(ContentFileParams params);

    /**
     * CloseClickListener and ControlsCloseClickListener call this on click.
     */
    void onClose();
}
