/*
 * Base fragment that picks a screen orientation by device type, builds a screen subcomponent from
 * its host activity and logs lifecycle steps. It also detaches RecyclerView adapters before its
 * view is destroyed.
 */
package app.ui.base2

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import app.di2.ScreenSubcomponent
import app.lesson.di.SessionFlags
import app.lesson.modal.UiUtils
import app.ui.mvp.BaseMvpActivity
import app.ui.rx.OrientationProvider
import app.ui.rx.ScreenOrientation

import moxy.CustomMvpAppCompatFragment

import ru.talrilix.school.library.api2.util.Tags

abstract class ComponentFragment : CustomMvpAppCompatFragment(), OrientationProvider {

	override fun getOrientation(): ScreenOrientation {
		// Tablets follow the sensor, and every other device stays in portrait.
		return if (UiUtils.isTablet()) {
			ScreenOrientation.SENSOR
		} else {
			ScreenOrientation.PORTRAIT
		}
	}

	/**
	 * Each read calls createScreenSubcomponent again with new SessionFlags. With no activity it
	 * throws NullPointerException. If the host is not a BaseMvpActivity, the cast failure is
	 * rethrown as IllegalStateException.
	 */
	val component: ScreenSubcomponent
		get() {
			try {
				val activity = getActivity() ?: throw NullPointerException("null cannot be cast to non-null type ru.talrilix.school.library.common.android.dagger.activity.DaggerComponentActivity")
				return (activity as BaseMvpActivity).getAppComponent().createScreenSubcomponent(SessionFlags())
			} catch (e: ClassCastException) {
				throw IllegalStateException("Fragment activity must implement DaggerComponentActivity")
			}
		}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		Tags.d("DaggerComponentFragment.onCreate()", "APP")
	}

	override fun onDestroy() {
		super.onDestroy()
		Tags.d("DaggerComponentFragment.onDestroy()", "APP")
	}

	// Detaches the adapters of all nested RecyclerViews.
	fun clearAdapters(viewGroup: ViewGroup) {
		for (childView in viewGroup.children) {
			// Only the adapter of a RecyclerView is cleared. Its own children are not searched.
			if (childView is RecyclerView) {
				childView.adapter = null
			} else if (childView is ViewGroup) {
				clearAdapters(childView)
			}
		}
	}

	override fun onDestroyView() {
		(view as? ViewGroup)?.let(::clearAdapters)
		super.onDestroyView()
	}

	override fun onStart() {
		super.onStart()
		Tags.d("DaggerComponentFragment.onStart()", "APP")
	}

	override fun onStop() {
		super.onStop()
		Tags.d("DaggerComponentFragment.onStop()", "APP")
	}
}
