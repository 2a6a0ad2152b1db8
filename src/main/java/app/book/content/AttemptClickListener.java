/*
 * Moves the owning test fragment's question buttons to the next page when the clicked index
 * reaches that page. Clicks are ignored while a layout animation runs.
 */
package app.book.content;

import android.view.View;

public final /* synthetic */ class AttemptClickListener implements View.OnClickListener {
    public final /* synthetic */ TestContentFragment owner;
    public final /* synthetic */ int index;

    @Override
    public final void onClick(View v) {
        TestContentFragment owner = this.owner;
        int index = this.index;
        if (!owner.layoutAnimating) {
            int page = owner.currentPage + 1;
            int newMinIndex = owner.questionsPerPage * page;
            // With 5 questions per page on page 0, newMinIndex is 5: index 7 moves to page 1, and
            // index 3 does nothing.
            if (newMinIndex <= index) {
                owner.currentPage = page;
                owner.updatePageButtons(newMinIndex);
                owner.updateNavigationButtons(index);
                owner.layoutAnimating = true;
            }
        }
    }

    public /* synthetic */ AttemptClickListener(TestContentFragment testContentFragment, int i) {
        super();
        this.owner = testContentFragment;
        this.index = i;
    }
}
