/*
 * Builds the student list fragment for a holder activity and hands it the activity's intent extras
 * as its arguments.
 */
package ru.talrilix.school.library.homework.students.ui

import androidx.fragment.app.Fragment
import studentlist.ui.StudentListFragment
import app.fragment.base.FragmentHolderActivity

object StudentListFragmentFactory : (FragmentHolderActivity) -> Fragment {
    override fun invoke(activity: FragmentHolderActivity): Fragment {
        return StudentListFragment().apply { arguments = activity.intent.extras }
    }
}
