/*
 * Chooses how the homework entry screen opens its pickers: scenario and paragraph selection each
 * start a separate activity for a result, while uploaded attachments open as a dialog over this
 * fragment. Scenario and paragraph results come back through the activity-result path under their
 * request codes. The attachment dialog instead hands its selection straight to the presenter.
 */
package app.homework.dialog

import android.content.Intent
import app.homework.paragraphs.SelectParagraphScreenParams as SelectParagraphParams
import app.homework.scenario.model.HomeworkScenarioModel
import homework.attach.dialog.SelectFilesDialog
import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO
import ru.talrilix.school.library.homework.paragraph.SelectParagraphActivity
import ru.talrilix.school.library.homework.scenario.ui.SelectScenarioActivity
import ru.talrilix.school.library.mvp.models.AttachmentDTO
import ru.talrilix.school.library.mvp.models.GroupDTO

class HomeworkActivityLauncher : HomeworkEntryFragment() {

    override fun showScenarioSelection(selectedScenarios: List<HomeworkMaterialDTO>,
                                       group: GroupDTO, educationLevelId: Int) {
        // If the fragment has no context, no scenario screen is started.
        context?.let { context ->
            val subjectId = group.subjectId ?: 0
            val intent = Intent(context, SelectScenarioActivity::class.java)
            val params = HomeworkScenarioModel(selectedScenarios, subjectId, educationLevelId)
            // The selection screen receives its params under this key.
            intent.putExtra("HOMEWORK_SCENARIO_PARAMS", params)
            // request code of the scenario selection
            startActivityForResult(intent, 7215)
        }
    }

    override fun showUploadedAttachments(selectedAttachments: List<AttachmentDTO>) {
        fragmentManager?.let { fm ->
            SelectFilesDialog.newInstance(selectedAttachments) {
                // The dialog's chosen list replaces the presenter's attachments.
                presenter.setAttachments(it)
            }.show(fm, "HOMEWORK_UPLOADED_DIALOG")
        }
    }

    override fun showParagraphSelection(params: SelectParagraphParams) {
        // Params travel under this extra key, and the result returns with request code 7214,
        // distinct from the scenario code 7215.
        val intent = Intent(context, SelectParagraphActivity::class.java)
                .putExtra("ru.talrilix.school.library.ui.journal.homework.PARAMS", params)
        // request code of the paragraph selection
        startActivityForResult(intent, 7214)
    }

}
