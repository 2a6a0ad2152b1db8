/*
 * Hosts the student list fragment, built by StudentListFragmentFactory, in a holder activity
 * titled with the pupil-list string.
 */
package ru.talrilix.school.library.homework.students.ui

import app.fragment.base.FragmentHolderActivity
import ru.talrilix.school.R

class StudentListActivity : FragmentHolderActivity(R.string.journal_pupil_list, fragmentFactory = StudentListFragmentFactory)
