package app.di.cache

import t2.c.a.c
import t2.c.a.q.h.g
import t2.c.a.s.e
import t2.i.a.d.n.d
import t2.i.a.d.n.h

internal class PagePreloader<TResult>(private val repository: OnboardingRepository) :
    d<Void> {
    override fun a(task: h<Void>) {
        // Remote config is touched only when the fetch task succeeded.
        if (task.q()) {
            repository.remoteConfig.a()
        }
        // Reads the pages getter once, which parses the config JSON again on each read.
        repository.pages.forEach({ page ->
            val request = c.e(repository.appContext).q(page.url)
            // preload the page image at its original size
            request.M(g(request.I, Int.MIN_VALUE, Int.MIN_VALUE), null, request, e.a)
        })
    }
}
