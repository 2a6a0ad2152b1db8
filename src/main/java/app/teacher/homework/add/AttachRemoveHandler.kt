/*
 * Removes a task attachment from the fragment's list and resubmits that list to the attachment
 * adapter.
 */
package app.teacher.homework.add

import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkTaskAttachUIModel

class AttachRemoveHandler(private val fragment: AddHomeworkFragment) :
    (TeacherHomeworkTaskAttachUIModel) -> Unit {

    override operator fun invoke(model: TeacherHomeworkTaskAttachUIModel) {
        fragment.attachedFiles.remove(model)
        // Adds a blank attachment when the list becomes empty, so the adapter never receives an
        // empty list.
        if (fragment.attachedFiles.isEmpty()) {
            fragment.addBlankAttachment()
        }

        fragment.attachAdapter.
        submitItems(fragment.attachedFiles.toList())
        // Calls for a full refresh after resubmitting.
        fragment.attachAdapter.
        notifyDataSetChanged()
    }

}
