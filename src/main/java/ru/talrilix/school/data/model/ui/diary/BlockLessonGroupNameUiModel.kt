/*
 * A group name row whose instances all share one constant id, so ids cannot tell two rows apart.
 */
package ru.talrilix.school.data.model.ui.diary

import app.ui.adapter.Identifiable

class BlockLessonGroupNameUiModel(
    val isBottomDividerShown: Boolean = false
) : Identifiable {

    override val id = TAG

    var name = ""
}

private const val TAG = "LESSON_GROUP_NAME"
