package app.teacher.homework.add

import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkTaskAttachUIModel

class AttachRemoveHandler(private val receiver: AddHomeworkFragment) :
    (TeacherHomeworkTaskAttachUIModel) -> Unit {

    override operator fun invoke(model: TeacherHomeworkTaskAttachUIModel) {
        receiver.attachedFiles.remove(model)
        // Keeps one blank row so the list never renders empty.
        if (receiver.attachedFiles.isEmpty()) {
            receiver.addBlankAttachment()
        }

        // Submits a copy so later edits to attachedFiles do not mutate the adapter's list.
        receiver.attachAdapter.
        submitItems(receiver.attachedFiles.toList())
        receiver.attachAdapter.
        notifyDataSetChanged()
    }

}
