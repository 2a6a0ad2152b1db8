package app.config.remote

import app.di.cache.OnboardingRepository
import io.reactivex.functions.Function
import ru.talrilix.school.library.remote_config.model.OnBoarding

/**
 * Keeps the remote-config onboarding pages meant for the given user type (the stored
 * "user_prof_type" property); a page without a user type is meant for everyone.
 */
class OnboardingPagesFilter(private val remoteConfigManager: OnboardingRepository) : Function<String?, OnBoarding> {
    override fun apply(userType: String): OnBoarding {
        return OnBoarding(remoteConfigManager.pages.filter {
            val pageUserType = it.filterParam.userType
            pageUserType == null || pageUserType.equals(userType, ignoreCase = true)
        })
    }
}
