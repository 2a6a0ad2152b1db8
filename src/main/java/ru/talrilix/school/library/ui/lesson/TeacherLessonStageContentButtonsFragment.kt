/*
 * Lesson-stage panel with three device buttons: board, teacher tablet and pupil tablet. Clicks go
 * through DeviceClickListener into selectDevice, which sets the current stage's selectedPosition
 * to the first broadcast index for that device and then marks only the matching button as
 * selected. The layout depends on whether the device is a tablet, so both layouts need
 * rlShowBoard, rlShowTeacher and rlShowPupil.
 */
package ru.talrilix.school.library.ui.lesson

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import app.lesson.listener.StageListener
import app.teststatistics.LessonStageFragment
import app.lesson.modal.UiUtils

import ru.talrilix.school.R
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.api2.util.Tags

class TeacherLessonStageContentButtonsFragment : LessonStageFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance is kept across configuration changes rather than recreated.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Tablets get the stage content button layout and phones get the playback button layout;
        // the view ids looked up below are used without null checks.
        val resourse = if (UiUtils.isTablet()) R.layout.layout_lesson_stage_content_buttons else R.layout.layout_phone_buttons_lesson_playback
        return inflater.inflate(resourse, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The indices given here must match the cases in DeviceClickListener.onClick: 0 is board,
        // 1 is teacher, 2 is pupil.
        requireView().findViewById<RelativeLayout>(R.id.rlShowBoard)
                .setOnClickListener(DeviceClickListener(0,this))
        requireView().findViewById<RelativeLayout>(R.id.rlShowTeacher)
                .setOnClickListener(DeviceClickListener(1,this))
        requireView().findViewById<RelativeLayout>(R.id.rlShowPupil)
                .setOnClickListener(DeviceClickListener(2,this))
    }

    private fun resetButton(button: RelativeLayout) {
        button.isEnabled = false
        button.isSelected = false
    }

    /**
     * No stage listener is registered, so the button highlight changes only when selectDevice or
     * highlightSelectedDevice is called.
     */
    override fun createStageObserver(): StageListener? {
        return null
    }

    /**
     * Does nothing beyond logging when there is no current stage. Otherwise it updates the stage
     * and then the buttons.
     */
    fun selectDevice(deviceType: LessonStageBookItem.DeviceType) {
        Tags.d("Выбран deviceType : $deviceType","IN_LESSON")
        val currentStage = this.currentStage
        if (currentStage == null) {
            Tags.e("Текущий этап урока = null","IN_LESSON")
            return
        }

        val index = currentStage.findFirstBroadcastIndex(deviceType)
        // selectedPosition is assigned only when it differs, so selecting the device already shown
        // leaves the stage untouched.
        if (currentStage.selectedPosition != index) {
            currentStage.selectedPosition = index
        }
        highlightSelectedDevice(deviceType)
    }

    /**
     * All three buttons are cleared first so that exactly one stays selected. A device type
     * outside the three cases leaves all of them cleared.
     */
    fun highlightSelectedDevice(deviceType: LessonStageBookItem.DeviceType) {
        requireView().findViewById<RelativeLayout>(R.id.rlShowBoard).isSelected = false
        requireView().findViewById<RelativeLayout>(R.id.rlShowTeacher).isSelected = false
        requireView().findViewById<RelativeLayout>(R.id.rlShowPupil).isSelected = false

        when (deviceType) {
            LessonStageBookItem.DeviceType.INFORMATION_BOARD -> requireView().findViewById<RelativeLayout>(R.id.rlShowBoard).isSelected = true
            LessonStageBookItem.DeviceType.TEACHER_TABLET -> requireView().findViewById<RelativeLayout>(R.id.rlShowTeacher).isSelected = true
            LessonStageBookItem.DeviceType.PUPIL_TABLET -> requireView().findViewById<RelativeLayout>(R.id.rlShowPupil).isSelected = true
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        const val defaultIndex = 0
    }
}
