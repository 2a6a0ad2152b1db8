package app.di.cache

import com.bumptech.glide.Glide as c
import com.google.android.gms.tasks.OnCompleteListener as d
import com.google.android.gms.tasks.Task as h

internal class PagePreloader<TResult>(private val repository: OnboardingRepository) :
    d<Void> {
    override fun onComplete(task: h<Void>) {
        // Remote config is touched only when the fetch task succeeded.
        if (task.isSuccessful) {
            repository.remoteConfig.activate()
        }
        // Reads the pages getter once, which parses the config JSON again on each read.
        repository.pages.forEach({ page ->
            val request = c.with(repository.appContext).load(page.url)
            // preload the page image at its original size
            request.preload()
        })
    }
}
