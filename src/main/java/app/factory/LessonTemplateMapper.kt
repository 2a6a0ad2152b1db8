/*
 * Converts a lesson template DTO into a LessonTemplate by calling toLessonTemplate with the
 * session's user type, which is read again on every apply call rather than once at construction.
 */
package app.factory

import app.auth.session.toLessonTemplate
import ru.talrilix.school.library.library.core.repository.model.LessonTemplateDTO
import ru.talrilix.school.library.model.LessonTemplate
import io.reactivex.functions.Function

class LessonTemplateMapper(
    private val repositories: MaterialDependencies
) : Function<LessonTemplateDTO, LessonTemplate> {

    override fun apply(templateDto: LessonTemplateDTO): LessonTemplate {
        return templateDto.toLessonTemplate(repositories.userSessionData.type)
    }
}
