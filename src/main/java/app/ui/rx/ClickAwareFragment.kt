/*
 * Fragment base that turns view clicks into RxBinding streams and keeps every subscription in one
 * CompositeDisposable. That container is cleared when the view is destroyed, so click handlers do
 * not outlive the view.
 */
package app.ui.rx

import android.view.View

import app.ui.base2.ComponentFragment

import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

abstract class ClickAwareFragment : ComponentFragment() {

	fun View.onClick(onClick: () -> Unit): Boolean {
		val disposable = clicks().subscribe(ClickAction<Unit>(onClick))
		return disposable.disposeOnDestroy()
	}

	/**
	 * throttleFirst lets the first click through and drops the rest within the window, which is
	 * one second by default. The handler then runs on the main thread.
	 */
	fun View.throttleClicks(time: Long = 1, timeUnit: TimeUnit = TimeUnit.SECONDS, onClick: () -> Unit): Boolean {
		val disposable = clicks()
			.throttleFirst(time, timeUnit)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(ClickHandler<Unit>(onClick))
		return disposable.disposeOnDestroy()
	}

	fun Disposable.disposeOnDestroy() : Boolean {
		return disposables.add(this)
	}

	private val disposables = CompositeDisposable()

	override fun onDestroyView() {
		// clear rather than dispose is used, so the same container still accepts subscriptions for
		// a recreated view.
		disposables.clear()
		super.onDestroyView()
	}

	class ClickAction<T>(private val onClick: () -> Unit) : Consumer<Any> {
		override fun accept(unit: Any) {
			onClick()
		}
	}
}
