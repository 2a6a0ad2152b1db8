package app.lesson.repository

import io.reactivex.Observable
import io.reactivex.functions.Function
import ru.talrilix.school.library.model.LessonTemplate

/**
 * В зависимости от необходимости подгрузки учебников запрашивает урок по ссылке либо ссылку и учебники
 */
internal class TemplateLoader(
    private val repository: LessonTemplateRepository,
    private val loadBooks: Boolean
) : Function<Int, Observable<LessonTemplate>> {

    /**
     * Adapts getLessonTemplate to an Observable-returning Function for use in Rx operators such as
     * flatMap.
     */
    override fun apply(id: Int): Observable<LessonTemplate> {
        return repository.getLessonTemplate(id, loadBooks).toObservable()
    }
}
