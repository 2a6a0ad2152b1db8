/*
 * Click handler that asks the test fragment's content callback to close the content. The clicked
 * view is not used.
 */
package app.book.content;

import android.view.View;

public final /* synthetic */ class OwnerClickListener implements View.OnClickListener {
    public final /* synthetic */ TestContentFragment owner;

    @Override
    public final void onClick(View v) {
        TestContentFragment owner = this.owner;
        owner.contentCallback.onClose();
    }

    public /* synthetic */ OwnerClickListener(TestContentFragment testContentFragment) {
        super();
        this.owner = testContentFragment;
    }
}
