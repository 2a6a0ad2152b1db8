/*
 * Base dialog fragment that logs onCreate, onStart, onStop and onDestroy under the "APP" tag. Each
 * log call comes after the superclass call, so subclasses get this logging just by extending it.
 */
package app.ui.base2

import android.os.Bundle

import moxy.MvpAppCompatDialogFragment

import ru.talrilix.school.library.api2.util.Tags

abstract class ComponentDialogFragment : MvpAppCompatDialogFragment() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		Tags.d("DaggerComponentDialogFragment.onCreate()", "APP")
	}

	override fun onDestroy() {
		super.onDestroy()
		Tags.d("DaggerComponentDialogFragment.onDestroy()", "APP")
	}

	override fun onStart() {
		super.onStart()
		Tags.d("DaggerComponentDialogFragment.onStart()", "APP")
	}

	override fun onStop() {
		super.onStop()
		Tags.d("DaggerComponentDialogFragment.onStop()", "APP")
	}
}
