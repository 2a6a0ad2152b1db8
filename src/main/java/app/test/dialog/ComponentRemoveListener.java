/*
 * Dialog button listener that removes one textbook component through the edit dialog's
 * componentLoader. The component is fixed when the listener is built, and the button pressed is
 * ignored.
 */
package app.test.dialog;

import android.content.DialogInterface;

import ru.talrilix.school.library.model.TextbookComponent;

final class ComponentRemoveListener implements DialogInterface.OnClickListener {
    private final TextbookEditDialog fragment;
    private final TextbookComponent component;

    ComponentRemoveListener(TextbookEditDialog self, TextbookComponent component) {
        fragment = self;
        this.component = component;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        fragment.componentLoader.removeComponent(component);
    }
}
