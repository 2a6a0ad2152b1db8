/*
 * Rx predicate that lets through only onboarding data whose pages list is non-empty.
 */
package app.book.loading

import ru.talrilix.school.library.remote_config.model.OnBoarding
import io.reactivex.functions.Function

internal object OnBoardingFilter : Function<OnBoarding, Boolean> {
    override fun apply(t: OnBoarding) = t.pages.isNotEmpty()
}
