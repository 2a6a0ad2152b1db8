/*
 * Click listener that turns a fixed button index into a device type and passes it to
 * TeacherLessonStageContentButtonsFragment.selectDevice: 0 is the information board, 1 the teacher
 * tablet, 2 the pupil tablet.
 */
package ru.talrilix.school.library.ui.lesson

import android.view.View

import ru.talrilix.school.library.api2.model.LessonStageBookItem

class DeviceClickListener(private val index: Int, private val fragment: Any): View.OnClickListener {

    override fun onClick(view: View?) {
        // The fragment is cast only when a click arrives, so a fragment of another type fails with
        // ClassCastException at that point, and any index outside 0..2 throws.
        when(index){
            0 -> (fragment as TeacherLessonStageContentButtonsFragment).selectDevice(LessonStageBookItem.DeviceType.INFORMATION_BOARD)
            1 -> (fragment as TeacherLessonStageContentButtonsFragment).selectDevice(LessonStageBookItem.DeviceType.TEACHER_TABLET)
            2 -> (fragment as TeacherLessonStageContentButtonsFragment).selectDevice(LessonStageBookItem.DeviceType.PUPIL_TABLET)
            else -> throw NullPointerException()
        }
    }
}
