/*
 * Runnable that, when run, invalidates the given fragment's web view so that it is redrawn.
 */
package app.teststatistics;

public final class InvalidateWebViewRunnable implements Runnable {
    public final PupilTestQuestionStatisticsFragment fragment;

    public InvalidateWebViewRunnable(PupilTestQuestionStatisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.webView.invalidate();
    }
}
