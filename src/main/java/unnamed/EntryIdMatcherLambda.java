/*
 * Predicate over Identifiable items that returns whether an item's id equals the homework model's
 * id and entry id joined by a hyphen. Modes 0 and 1 run the same test.
 */
package unnamed;

import app.diary.details.HomeworkSaveAction;
import app.ui.adapter.Identifiable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Matches an item whose id is "id-entryId" of the homework model
 */
public final class EntryIdMatcherLambda extends Lambda implements Function1 {
    public final int mode;
    public final Object action;

    public EntryIdMatcherLambda(int mode, Object action) {
        super(1);
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final Object invoke(Object o) {
        int newIdx = this.mode;
        switch (newIdx) {
            default:
                throw null;

            case 1: {
                Identifiable it = (Identifiable) o;
                // For a model with id 7 and entry id 42, the expected key is "7-42".
                // Intrinsics.areEqual is null-safe, so an item with a null id yields false. The
                // result is returned as a boxed Boolean.
                return Intrinsics.areEqual(it.getId(), ((HomeworkSaveAction) this.action).getHomeworkModel().getId() + "-" + ((HomeworkSaveAction) this.action).getHomeworkModel().getEntryId());
            }

            case 0: {
                Identifiable it = (Identifiable) o;
                return Intrinsics.areEqual(it.getId(), ((HomeworkSaveAction) this.action).getHomeworkModel().getId() + "-" + ((HomeworkSaveAction) this.action).getHomeworkModel().getEntryId());
            }
        }
    }
}
