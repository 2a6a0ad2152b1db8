/*
 * Builds the lesson comment fragment for a holder activity and hands it the activity's intent
 * extras as arguments.
 */
package ru.talrilix.school.library.journal.comment.ui

import androidx.fragment.app.Fragment
import app.fragment.base.FragmentHolderActivity
import app.journal.comment.ui.ScheduleItemCommentFragment

object ScheduleItemCommentFragmentFactory : (FragmentHolderActivity) -> Fragment {
    override fun invoke(activity: FragmentHolderActivity): Fragment = ScheduleItemCommentFragment().apply {
        // When the intent carries no extras, the fragment gets no arguments.
        arguments = activity.intent.extras
    }
}
