/*
 * Wraps the first rating of a list, or null when the list is empty, in a ValueHolder so a Single
 * can carry it.
 */
package app.favourites.provider

import app.fragment.holder.ValueHolder
import io.reactivex.functions.Function
import ru.talrilix.school.library.library.rating.core.repository.model.Rating

class OptionalFirstMapper : Function<List<Rating>, ValueHolder<Rating?>> {
    override fun apply(t1: List<Rating>): ValueHolder<Rating?> {
        return ValueHolder(t1.firstOrNull())
    }
}
