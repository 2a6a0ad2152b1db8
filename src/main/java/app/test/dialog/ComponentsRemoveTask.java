/*
 * Runnable that takes each component id in its list, looks it up among the dialog's textbook
 * components, and toggles that component's load state in the dialog.
 */
package app.test.dialog;

import java.util.List;

import ru.talrilix.school.library.model.TextbookComponent;

final class ComponentsRemoveTask implements Runnable {
    private final TextbookEditDialog fragment;
    private final List<Long> ids;

    ComponentsRemoveTask(TextbookEditDialog self, List<Long> ids) {
        fragment = self;
        this.ids = ids;
    }

    @Override
    public final void run() {
        for (Long id : ids) {
            fragment.toggleComponentLoad(TextbookComponent.getById(fragment.textBook.getComponents(), id));
        }
    }
}
