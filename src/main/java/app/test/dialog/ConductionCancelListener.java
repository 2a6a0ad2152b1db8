/*
 * Dialog button listener that cancels the reload of one textbook component by deleting it through
 * the edit dialog's componentLoader with true passed.
 */
package app.test.dialog;

import android.content.DialogInterface;

import app.lesson.modal.UiUtils;

import ru.talrilix.school.R;
import ru.talrilix.school.library.model.TextbookComponent;

final class ConductionCancelListener implements DialogInterface.OnClickListener {
    private final TextbookEditDialog fragment;
    private final TextbookComponent component;

    ConductionCancelListener(TextbookEditDialog self, TextbookComponent component) {
        fragment = self;
        this.component = component;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        final TextbookComponent.ComponentStatus status = component.getStatus();
        // A null status, or one neither reloading nor paused while reloading, leaves nothing to
        // cancel, so the user gets a message and nothing is deleted.
        if (status == null || !(status.isPausedReloading() || status.isReloading())) {
            UiUtils.showMessageRes(R.string.component_is_not_loading_action_is_cancelled);
            return;
        }
        fragment.componentLoader.deleteComponent(component, true);
    }
}
