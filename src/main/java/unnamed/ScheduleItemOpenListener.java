/*
 * Each instance captures the owning fragment and one schedule item when it is created. On click,
 * it either starts the comment screen for that item and expects a result, or starts the homework
 * list with the item's homeworks taken from the presenter's journal view model. Mode 0 accepts any
 * Fragment, while mode 1 needs an AbstractJournalGridFragment.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import app.journal.grid.AbstractJournalGridFragment;
import app.journal.grid.JournalPhoneFragment;
import ru.talrilix.school.library.homework.task.ui.list.HomeworkListActivity;
import ru.talrilix.school.library.journal.comment.ui.ScheduleItemCommentActivity;
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO;
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter;

/**
 * Click handlers for a schedule item in the journal's day menu (phone and tablet); id 0 opens comments and id 1 opens the
 * homework list.
 */
public final class ScheduleItemOpenListener implements View.OnClickListener {
    // Selects which of the merged click callbacks this instance runs.
    public final int mode;
    public final Object owner;
    /**
     * The item may be null. Mode 0 then ignores the click, and mode 1 rejects it.
     */
    public final Object scheduleItem;

    public ScheduleItemOpenListener(int mode, Object owner, Object scheduleItem) {
        this.mode = mode;
        this.owner = owner;
        this.scheduleItem = scheduleItem;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Fragment fragment = (Fragment) this.owner;
                ScheduleItemDTO scheduleItemDTO = (ScheduleItemDTO) this.scheduleItem;
                // A null item leaves the click without effect.
                if (scheduleItemDTO != null) {
                    // The item travels as an Intent extra under the SCHEDULE_ITEM key, so
                    // ScheduleItemDTO must be a type that putExtra accepts.
                    Intent putExtra = new Intent(fragment.getContext(), ScheduleItemCommentActivity.class).putExtra("ru.talrilix.school.library.ui.journal.SCHEDULE_ITEM", scheduleItemDTO);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(putExtra, "Intent(context, Schedule\u2026agment.SCHEDULE_ITEM, it)");
                    // The comment screen's result comes back to this fragment under request code
                    // 6705.
                    fragment.startActivityForResult(putExtra, 6705);
                    return;
                }
                return;
            case 1:
                AbstractJournalGridFragment journalPhoneFragment = (AbstractJournalGridFragment) this.owner;
                ScheduleItemDTO scheduleItemDTO2 = (ScheduleItemDTO) this.scheduleItem;
                int offset = JournalPhoneFragment.Companion.getPopupOffsetX();
                Objects.requireNonNull(journalPhoneFragment);
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so this path needs an attached fragment.
                Context context = journalPhoneFragment.requireContext();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
                JournalGridViewPresenter presenter = journalPhoneFragment.getPresenter();
                Objects.requireNonNull(presenter);
                // A null item fails here with NullPointerException before anything is started.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scheduleItemDTO2, "scheduleItem");
                // The homeworks are looked up per item in the presenter's schedule store, whose
                // subscriptions the homework list ends when it closes.
                HomeworkListActivity.Companion.start(context, scheduleItemDTO2, presenter.getJournalViewModel().getHomeworksFor(scheduleItemDTO2), presenter.getJournalViewModel().getDisposables());
                return;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }
}
