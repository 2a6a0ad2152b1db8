/*
 * Maps a group string to an OnBoarding that holds only the repository's pages whose userType
 * equals that group or is null, for use as an RxJava mapping function.
 */
package app.di.cache

import ru.talrilix.school.library.remote_config.model.OnBoarding
import io.reactivex.functions.Function

internal class OnboardingFilter<T, R>(private val repository: OnboardingRepository) :
    Function<T, R> {
    override fun apply(t: T & Any): R {
        // The input must be a String, or this cast throws ClassCastException.
        val group = t as String
        val pages = repository.pages
        // A page with a null userType passes for every group, and a page typed for another group
        // is dropped.
        return OnBoarding(ArrayList(pages.filter({ page ->
            page.filterParam.userType != null && page.filterParam.userType == group || page.filterParam.userType == null
        }))) as R
    }
}
