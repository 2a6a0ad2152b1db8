/*
 * Click handler that marks the owning test fragment's selection action as done, finishes any open
 * action mode on its WebView and clears the WebView's focus.
 */
package app.book.content;

import android.view.ActionMode;
import android.view.View;

import ru.talrilix.school.library.book_content.fragments.ContentWebView;

public final /* synthetic */ class ClearFocusClickListener implements View.OnClickListener {
    public final /* synthetic */ TestContentFragment owner;

    @Override
    public final void onClick(View v) {
        TestContentFragment owner = this.owner;
        owner.selectionActionDone = true;
        ContentWebView webView = owner.webView;
        ActionMode actionMode = webView.actionMode;
        // Finishing is skipped when the WebView holds no action mode, but focus is cleared either
        // way.
        if (actionMode != null) {
            actionMode.finish();
        }
        webView.clearFocus();
    }

    public /* synthetic */ ClearFocusClickListener(TestContentFragment testContentFragment) {
        super();
        this.owner = testContentFragment;
    }
}
