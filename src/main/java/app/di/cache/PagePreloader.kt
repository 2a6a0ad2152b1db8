/*
 * Runs when a remote config fetch completes. It activates the fetched values only on success, then
 * asks Glide to preload every onboarding page image the current config yields, even after a failed
 * fetch.
 */
package app.di.cache

import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class PagePreloader<TResult>(private val repository: OnboardingRepository) :
    OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            repository.remoteConfig.activate()
        }
        // The pages are read after the activate call.
        repository.pages.forEach({ page ->
            val request = Glide.with(repository.appContext).load(page.url)
            // preload the page image at its original size
            request.preload()
        })
    }
}
