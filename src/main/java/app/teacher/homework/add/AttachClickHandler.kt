/*
 * Handles a tap on a task attachment. A file already on the device is opened in another app
 * through a view intent. Any other attachment is downloaded by the fragment, but only when it has
 * a URI.
 */
package app.teacher.homework.add

import android.content.ActivityNotFoundException
import android.content.Intent
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkTaskAttachUIModel

class AttachClickHandler(private val fragment: AddHomeworkFragment) :
    (TeacherHomeworkTaskAttachUIModel) -> Unit {

    override operator fun invoke(model: TeacherHomeworkTaskAttachUIModel) {
        // A local file is shown in place. A remote one is fetched through the fragment instead.
        if (model.isLocalFile) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(model.uri, model.type)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Grants read access so the receiving app can open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                fragment.startActivity(intent)
            } catch (exc: ActivityNotFoundException) {
                // Fires when no installed app handles this MIME type. The user sees an error, and
                // dismissing it does nothing more.
                fragment.showMessageDialog(
                    fragment.requireContext(),
                    fragment.requireContext().getString(R.string.teacher_homework_attach_error),
                    NoOpAction
                )
            }
        } else {
            val uri = model.uri
            // A remote attachment with no URI is ignored.
            if (uri != null) {
                fragment.downloadFile(uri, model.name)
            }
        }
    }

}
