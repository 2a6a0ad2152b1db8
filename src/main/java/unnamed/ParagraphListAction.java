/*
 * Keeps ParagraphSelectAdapter's selected paragraph collection in step with selection changes.
 * Kind 0 adds the given paragraph. Kind 1 removes every entry matched by a
 * ParagraphEqualsPredicate built from the removed item. Any other kind throws a
 * NullPointerException.
 */
package unnamed;

import ru.talrilix.school.library.homework.core.model.ParagraphDTO;

import app.journal.homework.paragraph.select.ParagraphEqualsPredicate;
import app.journal.homework.paragraph.select.ParagraphSelectAdapter;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ParagraphListAction extends Lambda implements Function1 {
    public final int kind;
    public final Object owner;

    public ParagraphListAction(int kind, Object owner) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object paragraph) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                ParagraphDTO paragraphDTO = (ParagraphDTO) paragraph;
                Intrinsics.checkNotNullParameter(paragraphDTO, "removedItem");
                // removeAll goes through the whole collection and drops every entry the predicate
                // accepts, not only the first. The Boolean it returns is ignored.
                CollectionsKt.removeAll(((ParagraphSelectAdapter) this.owner).getSelectedParagraphs(), new ParagraphEqualsPredicate(paragraphDTO));
                return Unit.INSTANCE;
            }
            throw null;
        }
        ParagraphDTO paragraphDTO2 = (ParagraphDTO) paragraph;
        Intrinsics.checkNotNullParameter(paragraphDTO2, "it");
        ((ParagraphSelectAdapter) this.owner).getSelectedParagraphs().add(paragraphDTO2);
        return Unit.INSTANCE;
    }
}
