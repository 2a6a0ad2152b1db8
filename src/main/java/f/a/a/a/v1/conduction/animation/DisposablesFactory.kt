/*
 * Zero-argument function object that returns a new CompositeDisposable on each call, so callers
 * never share one.
 */
package f.a.a.a.v1.conduction.animation

import kotlin.jvm.internal.Lambda

internal object DisposablesFactory : Lambda<io.reactivex.disposables.CompositeDisposable>(0), () -> io.reactivex.disposables.CompositeDisposable {
    override fun invoke(): io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()
}
