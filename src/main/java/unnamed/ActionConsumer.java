/*
 * Handles a Unit event from an RxJava stream for a VariantDistributionFragment owner, with the
 * work chosen by kind. Kind 0 publishes the fragment's child info list to DistributionStore and
 * then signals refreshSubject. Kind 1 starts the fragment's self-allocation. Any other kind throws
 * a NullPointerException through throw null.
 */
package unnamed;

import app.pupil.distribution.DistributionStore;
import app.lesson.variants.VariantDistributionFragment;

import io.reactivex.functions.Consumer;
import kotlin.Unit;

public final class ActionConsumer<T> implements Consumer<Unit> {
    public final int kind;
    public final Object owner;

    public ActionConsumer(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Unit unit) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                VariantDistributionFragment.Companion.sendSelfAllocation((VariantDistributionFragment) this.owner);
                return;
            }
            throw null;
        }
        // The list is emitted before the refresh signal, so anything listening on refreshSubject
        // runs after the store holds the new list.
        DistributionStore.INSTANCE.emitChildInfo(((VariantDistributionFragment) this.owner).childInfoList);
        DistributionStore.refreshSubject.onNext(Unit.INSTANCE);
    }
}
