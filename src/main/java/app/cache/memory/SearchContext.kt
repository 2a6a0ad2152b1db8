/*
 * Holds per-search state derived from one request. The query's tag words are computed lazily on
 * first use and then reused for every item. A warning is logged when the request sets any of nine
 * listed fields, but the warning does not change how the search runs.
 */
package app.cache.memory

import app.auth.session.splitAndLowercaseWords
import app.search.MaterialsPageRequest
import ru.talrilix.school.library.api2.util.Tags

internal class SearchContext(val request: MaterialsPageRequest) {
    val tagsLazy = lazy { splitAndLowercaseWords(request.query) }

    private val isUnsupportedQuery =
        run {
            request.language != null && return@run true
            request.moderationStatus != null && return@run true
            request.lessonId != null && return@run true
            request.themeId != null && return@run true
            request.schoolId != null && return@run true
            request.classId != null && return@run true
            request.tagId != null && return@run true
            request.studyingLevelIds != null && return@run true
            request.authorId != null && return@run true
            false
        }

    init {
        if (isUnsupportedQuery) {
            Tags.w("Try to search by not supported arguments")
        }
    }
}
