/*
 * Takes the first entry of a template-name list. An empty list makes first() throw, and that
 * exception fails the surrounding Rx stream.
 */
package app.lesson.repository

import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.repository.model.LessonTemplateDTO

internal object FirstLessonTemplateName :
    Function<List<LessonTemplateDTO.LessonTemplateNameDTO>, LessonTemplateDTO.LessonTemplateNameDTO> {

    override fun apply(list: List<LessonTemplateDTO.LessonTemplateNameDTO>): LessonTemplateDTO.LessonTemplateNameDTO {
        return list.first()
    }
}
