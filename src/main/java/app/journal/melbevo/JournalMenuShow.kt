package app.journal.melbevo

import android.view.View
import app.auth.session.setVisible
import app.lesson.types.GradeMode
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.ui.teacher.journal.JournalMenuPopup

/**
 * Opens the journal mode menu under anchor, moved by yOffset, with a check mark on the current
 * mode. The final-marks row is offered only where final marks load (school and additional
 * education groups).
 */
internal fun JournalMenuPopup.show(mode: GradeMode, educationType: EducationType, anchor: View, yOffset: Int) {
    if (showing) return
    SetModeSelectedDrawable(binding.textViewModeNormal, mode == GradeMode.NORMAL)
    SetModeSelectedDrawable(binding.textViewModeFast, mode == GradeMode.FAST)
    SetModeSelectedDrawable(binding.textViewMelbeVo, mode == GradeMode.FINAL_MARKS)
    binding.textViewMelbeVo.setVisible(
        educationType == EducationType.GENERAL || educationType == EducationType.ADDITIONAL
    )
    showing = true
    popupWindow.showAsDropDown(anchor, 0, yOffset)
}
