package app.lesson.lifecycle

import io.reactivex.functions.Function

/**
 * Maps a pair of Boolean flags to true only for (false, true). The casts throw on any other types.
 */
object LessonChangedMapper : Function<Any, Boolean> {
    override fun apply(response: Any): Boolean {
        val pair = response as kotlin.Pair<Any, Any>
        val first = pair.first as Boolean
        val second = pair.second as Boolean
        // True only when the first flag is false and the lesson has changed.
        if (!first) {
            return second
        }
        return false
    }
}
