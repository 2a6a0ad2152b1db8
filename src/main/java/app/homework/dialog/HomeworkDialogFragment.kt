/*
 * Opens every picker of the homework entry screen as a dialog inside this fragment's fragment
 * manager, rather than as a separate activity. Each dialog takes a callback that passes the user's
 * choice back to the shared presenter. Scenarios go to setScenarios, uploads to addAttach,
 * attachment selections to setAttachments and paragraphs to setParagraphs. If the fragment manager
 * is null, the method shows nothing and the presenter is not called.
 */
package app.homework.dialog

import androidx.core.os.bundleOf
import app.homework.paragraph.dialog.HomeworkParagraphDialogFragment
import app.homework.paragraphs.SelectParagraphScreenParams as SelectParagraphParams
import app.homework.scenario.dialog.HomeworkScenarioDialog
import app.homework.upload.ui.HomeworkUploadDialog
import app.journal.homework.paragraph.params.ParagraphParams
import app.lesson.modal.UriAttachment
import homework.attach.dialog.SelectFilesDialog
import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO
import ru.talrilix.school.library.mvp.models.AttachmentDTO
import ru.talrilix.school.library.mvp.models.GroupDTO

class HomeworkDialogFragment : HomeworkEntryFragment() {

    override fun showScenarioSelection(selectedScenarios: List<HomeworkMaterialDTO>,
                                       group: GroupDTO, educationLevelId: Int) {
        fragmentManager?.let { fm ->
            HomeworkScenarioDialog.newInstance(
                selectedScenarios.toList(),
                group.subjectId,
                educationLevelId) {
                presenter.setScenarios(it)
            }.show(fm, "HomeworkScenarioDialog")
        }
    }

    override fun showUploadDialog(uriWrapper: UriAttachment) {
        fragmentManager?.let { fm ->
            HomeworkUploadDialog.newInstance(uriWrapper) { presenter.addAttach(it) }
                    .show(fm, "HOMEWORK_UPLOAD_DIALOG")
        }
    }

    override fun showUploadedAttachments(selectedAttachments: List<AttachmentDTO>) {
        fragmentManager?.let { fm ->
            SelectFilesDialog.newInstance(selectedAttachments.toList()) {
                presenter.setAttachments(it)
            }.show(fm, "HOMEWORK_UPLOADED_DIALOG")
        }
    }

    override fun showParagraphSelection(params: SelectParagraphParams) {
        fragmentManager?.let { fm ->
            HomeworkParagraphDialogFragment().run {
                // The dialog reads its subject and preselected paragraphs from this argument key,
                // built from the screen params.
                arguments = bundleOf(Pair("HOMEWORK_PARAGRAPH_KEY",
                    ParagraphParams(params.subjectId, params.selectedParagraphs)
                ))
                // The qualified this is needed because, inside run, plain this is the paragraph
                // dialog.
                paragraphsSelectedListener = { this@HomeworkDialogFragment.presenter.setParagraphs(it) }
                show(fm, "HomeworkParagraphAlertDialog")
            }
        }
    }

}
