/*
 * Click handler shared by the test preview navigation buttons and one book content action, with
 * mode choosing the action. Modes 0 to 3 move the owning TestPreviewFragment through its
 * questions, either by changing currentIndex and asking the fragment to redraw or by calling
 * onNextButtonClick. Mode 4 runs a JavaScript function in the fragment's web view.
 */
package unnamed;

import android.view.View;

import app.lesson.stage.ui.TestPreviewFragment;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.fragments.ContentWebView;

public final class ContentWebViewActionListener implements View.OnClickListener {
    // Selects which of the merged click callbacks this instance runs.
    public final int mode;
    public final Object owner;

    public ContentWebViewActionListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int index;
        switch (this.mode) {
            case 0:
                TestPreviewFragment testPreviewFragment = (TestPreviewFragment) this.owner;
                index = testPreviewFragment.currentIndex;
                // At index 0 the click is ignored, so the index never goes below zero. From index
                // 3 it becomes 2, and the question at 2 is shown.
                if (index != 0) {
                    index--;
                    testPreviewFragment.currentIndex = index;
                    testPreviewFragment.showCurrentQuestion();
                    return;
                }
                return;
            case 1:
                TestPreviewFragment testPreviewFragment2 = (TestPreviewFragment) this.owner;
                index = testPreviewFragment2.currentIndex;
                // Mode 1 takes the same step back as mode 0: it decrements only while above zero,
                // then redraws.
                if (index != 0) {
                    index--;
                    testPreviewFragment2.currentIndex = index;
                    testPreviewFragment2.showCurrentQuestion();
                    return;
                }
                return;
            case 2:
                ((TestPreviewFragment) this.owner).onNextButtonClick();
                return;
            case 3:
                ((TestPreviewFragment) this.owner).onNextButtonClick();
                return;
            case 4:
                // The owner is read through its BookContentFragment type to reach the webView
                // field. When that view is null, the click does nothing.
                BookContentFragment bookContentFragment = (TestPreviewFragment) this.owner;
                ContentWebView contentWebView = bookContentFragment.webView;
                if (contentWebView != null) {
                    // The script call ShowRightAndUserAnswers() is run inside the loaded page.
                    contentWebView.callJavascript("ShowRightAndUserAnswers()");
                    return;
                }
                return;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }
}
