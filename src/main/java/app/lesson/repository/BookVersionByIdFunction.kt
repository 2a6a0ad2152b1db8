/*
 * Fetches one book version by id from the lesson API, converting any Number to Long, and keeps
 * only the stream's first item; an empty stream fails the Single.
 */
package app.lesson.repository

import api.client.LessonApi
import io.reactivex.Single
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO

class BookVersionByIdFunction(private val lmsApiService: LessonApi) :
    (Number) -> Single<BookVersionDTO> {

    override fun invoke(bookVersionId: Number): Single<BookVersionDTO> {
        return lmsApiService.getBookVersion(bookVersionId.toLong()).firstOrError()
    }
}
