/*
 * Turns a pair of base ids and fetched book versions into lesson textbook objects. It makes one
 * object per book version, in the same order, and passes the full id list to each one.
 */
package app.lesson.repository

import app.library.mapping.BookMapper
import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO

object BookVersionMapper : Function<Pair<List<String>, List<BookVersionDTO>>, List<Any>> {

    override fun apply(input: Pair<List<String>, List<BookVersionDTO>>): List<Any> {
        val (baseIds, bookVersions) = input
        return bookVersions.map {
            BookMapper.createTextBookForLesson(
                it,
                baseIds
            )
        }
    }
}
