/*
 * Hosts the lesson note screen, titled journal_lesson_note, with its fragment from
 * ScheduleItemCommentFragmentFactory.
 */
package ru.talrilix.school.library.journal.comment.ui

import app.fragment.base.FragmentHolderActivity
import ru.talrilix.school.R

class ScheduleItemCommentActivity : FragmentHolderActivity(R.string.journal_lesson_note, ScheduleItemCommentFragmentFactory)
