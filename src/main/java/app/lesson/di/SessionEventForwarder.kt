package app.lesson.di

import f.b.a.d
import f.b.a.e

/**
 * Passes every event and b() call straight to the delegate unchanged.
 */
class SessionEventForwarder(
    val delegate: e
) : e {

    @Override
    override fun a(event: d?) {
        delegate.a(event)
    }

    @Override
    override fun b() {
        delegate.b()
    }
}
