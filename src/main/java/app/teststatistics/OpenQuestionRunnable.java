/*
 * Runnable that opens one content entry in the pupil statistics fragment, then uses the same
 * holder to schedule an invalidation of that fragment's web view after a further 2000 delay.
 */
package app.teststatistics;

import ru.talrilix.school.library.book_content.model.ContentEntry;

import app.session.init.AppComponentHolder;

public final class OpenQuestionRunnable implements Runnable {
    public final ContentEntry entry;
    public final PupilTestQuestionStatisticsFragment fragment;

    public OpenQuestionRunnable(PupilTestQuestionStatisticsFragment fragment, ContentEntry contentEntry) {
        this.fragment = fragment;
        this.entry = contentEntry;
    }

    @Override
    public final void run() {
        fragment.openContent(this.entry);
        // Redraw the web view once the opened content has had time to render.
        AppComponentHolder.INSTANCE.postDelayed(new InvalidateWebViewRunnable(fragment), 2000);
    }
}
