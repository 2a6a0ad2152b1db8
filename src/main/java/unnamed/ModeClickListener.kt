package unnamed

import android.view.View
import app.lesson.types.GradeMode
import ru.talrilix.school.ui.teacher.journal.JournalMenuPopup

/**
 * A mode row of the journal menu: index 0, 1 and 2 select the normal, fast and final-marks mode.
 */
class ModeClickListener(private val index: Int, private val popup: JournalMenuPopup) : View.OnClickListener {
    override fun onClick(v: View?) {
        JournalMenuPopup.selectMode(popup, GradeMode.values()[index])
    }
}
