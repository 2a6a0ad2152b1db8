/*
 * Error fallback that replaces any failure with a template-name entry holding the requested lesson
 * id and an empty name, so the stream completes with a value.
 */
package app.lesson.repository

import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.repository.model.LessonTemplateDTO

class EmptyTemplateNameOnError(private val lessonId: Int) :
    Function<Throwable, LessonTemplateDTO.LessonTemplateNameDTO> {

    override fun apply(t: Throwable): LessonTemplateDTO.LessonTemplateNameDTO {
        return LessonTemplateDTO.LessonTemplateNameDTO(lessonId.toLong(), "")
    }
}
