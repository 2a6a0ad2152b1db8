/*
 * Click callback for a journal column header: it forwards the header captured at construction to
 * the click action of the AeColumnHeaderViewHolder owner, and returns Unit. Modes 0 and 1 share
 * one branch.
 */
package unnamed;

import android.view.View;

import journal.table.cells.AeColumnHeaderViewHolder;
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalColumnHeader;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class JournalColumnHeaderClickHandler extends Lambda implements Function1 {
    public final int mode;
    public final Object owner;
    public final Object header;

    @Override
    public final Object invoke(Object view) {
        switch (this.mode) {
            case 0:
            case 1:
                // The clicked view is only null-checked; the header passed on comes from the
                // constructor, and getClickAction is read at click time, so a replaced action is
                // the one invoked.
                Intrinsics.checkNotNullParameter((View) view, "it");
                ((AeColumnHeaderViewHolder) this.owner).getClickAction().invoke((JournalNormalColumnHeader) this.header);
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }

    public JournalColumnHeaderClickHandler(int mode, Object owner, Object header) {
        super(1);
        this.mode = mode;
        this.owner = owner;
        this.header = header;
    }
}
