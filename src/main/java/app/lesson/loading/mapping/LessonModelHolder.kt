/*
 * Holds the repository the loaders use and the current pupil lesson model, which starts as
 * PupilLessonModel(-1, -1) until updateModel pushes a new value.
 */
package app.lesson.loading.mapping

import app.contacts.load.DownloadsMaterialsHolder
import app.session.CurrentValueHolder
import ru.talrilix.school.library.model.PupilLessonModel

class LessonModelHolder(val repository: DownloadsMaterialsHolder) {
    val model = CurrentValueHolder(PupilLessonModel(-1, -1))

    fun updateModel(pupilLessonModel: PupilLessonModel) {
        model.subject.onNext(pupilLessonModel)
    }
}
