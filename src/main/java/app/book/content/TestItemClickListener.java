/*
 * Click handler for one answer button of the test fragment. Unless a layout animation is running
 * or the button is already current, it finds the button's index in questionButtons and switches to
 * the test entry of the result at that index.
 */
package app.book.content;

import android.view.View;

import f.a.a.a.dialog.AnswerButton;

public final /* synthetic */ class TestItemClickListener implements View.OnClickListener {
    public final /* synthetic */ TestContentFragment owner;
    public final /* synthetic */ AnswerButton item;

    @Override
    public final void onClick(View v) {
        TestContentFragment owner = this.owner;
        AnswerButton item = this.item;
        if (!owner.layoutAnimating) {
            if (!item.isCurrent) {
                int indexOfQuestion = owner.questionButtons.indexOf(item);
                // indexOf returns -1 for a button that is not in the list, and that case is
                // ignored.
                if (indexOfQuestion >= 0) {
                    owner.switchToEntry(owner.results.get(indexOfQuestion).testEntry);
                }
            }
        }
    }

    public /* synthetic */ TestItemClickListener(TestContentFragment testContentFragment, AnswerButton answerButton) {
        super();
        this.owner = testContentFragment;
        this.item = answerButton;
    }
}
