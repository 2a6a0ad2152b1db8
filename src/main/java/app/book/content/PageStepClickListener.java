/*
 * On click, steps a TestContentFragment back one page, unless a layout animation is running or the
 * fragment is already on page 0.
 */
package app.book.content;

import android.view.View;

public final class PageStepClickListener implements View.OnClickListener {
    public final TestContentFragment viewer;
    public final int pageIndex;

    public PageStepClickListener(TestContentFragment viewer, int pageIndex) {
        this.viewer = viewer;
        this.pageIndex = pageIndex;
    }

    public final void onClick(View view) {
        TestContentFragment viewer = this.viewer;
        int currentPage = this.pageIndex;
        // layoutAnimating is set to true below, which blocks further steps until it is cleared
        // elsewhere.
        if (!viewer.layoutAnimating) {
            int i = viewer.currentPage;
            if (i != 0) {
                viewer.currentPage = i - 1;
                // This is the first question index of the new page; for example, 5 questions per
                // page on page 2 gives 10.
                viewer.updatePageButtons(viewer.questionsPerPage * viewer.currentPage);
                // Receives the index fixed when this listener was built, not the new currentPage.
                viewer.updateNavigationButtons(currentPage);
                viewer.layoutAnimating = true;
            }
        }
    }
}
