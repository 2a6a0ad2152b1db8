package common.rx.disposable.ext

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Keeps the subscription in the composite, so it ends when the composite is cleared. */
fun Disposable.subscribeOnComposite(composite: CompositeDisposable): Disposable {
    composite.add(this)
    return this
}
