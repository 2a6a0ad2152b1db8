/*
 * Shows a non-cancelable loading dialog for lesson components. It is driven by a moxy presenter
 * that gets the components data and the invite flag from the arguments built in newInstance. The
 * presenter sends progress and error states back through the DialogView methods. These either
 * update the progress bar or open a single DialogBuilder popup, which is held in loadingDialog.
 * Back presses and touches on the inner LoadingDialog open the stop prompt only when
 * canStartLoading holds. The stop and cancel buttons call onDialogDismissed, cancelAllDownloads
 * and close, in that order.
 */
package lesson.loading

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.session.init.AppComponentHolder
import app.auth.session.logText
import f.a.a.a.dialog.DialogBuilder
import app.lesson.modal.UiUtils
import app.material.view.DialogView
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.library.detail.core.presenter.LessonLoadingComponentsPresenter
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData

class LessonLoadingComponentsDialog : MvpAppCompatDialogFragment(), DialogView {

	private var loadingDialog: DialogBuilder? = null

	/**
	 * Set only inside the moxyPresenter factory, so after super.onCreate it is true only when moxy
	 * built a new presenter rather than reusing a kept one.
	 */
	private var isPresenterCreated = false

	val presenter: LessonLoadingComponentsPresenter by moxyPresenter {
		isPresenterCreated = true
		AppComponentHolder.getSessionComponent().getLessonLoadingComponentsPresenter()
	}

	/**
	 * Dismisses itself when the arguments hold no DefaultLoadingComponentsData, which is the case
	 * when newInstance was given null.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NO_TITLE, R.style.DownloadComponentsDialogStyle)
		(arguments?.getSerializable(COMPONENTS) as? DefaultLoadingComponentsData)
			?.let {
				// A presenter kept by moxy across recreation already holds its data and flag, so
				// they are copied from the arguments only when a new presenter was created.
				if (isPresenterCreated) {
					presenter.data = it
					presenter.startedByInvite = arguments?.getBoolean(STARTED_BY_INVITE, false) ?: false
				}
			} ?: dismiss()
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		return LoadingDialog(requireContext(), theme)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.lesson_loading_components_dialog, container, false)
	}

	override fun onPause() {
		super.onPause()
		// Cleared on pause and set again at the end of onResume, so the presenter sees downloads
		// as required only while the dialog is resumed.
		presenter.isDownloadRequired = false
	}

	override fun onResume() {
		super.onResume()
		var height: Double
		val metrics = DisplayMetrics()
		activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
		// dialog height as a share of the screen height, depending on device type and orientation
		if (UiUtils.isTablet()) {
			if (!UiUtils.isLandscape()) {
				height = metrics.heightPixels * 0.61
			} else {
				height = metrics.heightPixels * 0.72
			}
		} else {
			if (!UiUtils.isLandscape()) {
				height = metrics.heightPixels * 0.72
			} else {
				height = metrics.heightPixels * 0.92
			}
		}
		// For a phone in portrait with heightPixels 2000, the height is 2000 * 0.72 = 1440, while
		// the width wraps its content.
		dialog?.window?.setLayout(FrameLayout.LayoutParams.WRAP_CONTENT, height.toInt())
		presenter.isDownloadRequired = true
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		(dialog as? LoadingDialog)?.setOnCancel {
			// When canStartLoading is false, the back press or touch is still consumed but nothing
			// happens.
			if (presenter.canStartLoading()) {
				presenter.viewState.showDeleteDialog()
			}
		}
	}

	override fun close() {
		dismiss()
	}

	/**
	 * Dismisses the current popup, clears the builder's dialog reference and drops the builder,
	 * and does nothing when none is held. Because showDialog calls it first, at most one popup is
	 * held at a time.
	 */
	override fun showConfirmDialog() {
		loadingDialog?.apply {
			dialog?.apply {
				dismiss()
				loadingDialog?.dialog = null
			}
		}
		loadingDialog = null
	}

	override fun showDeleteDialog() {
		showDialog {
			setTitle(R.string.stop_lesson_loading_title)
			setMessage(R.string.no_lesson_without_components)
			// The popup closes either way, but loading stops only when canStartLoading holds.
			setButton(R.string.stop_lesson_loading) { _, _ ->
				showConfirmDialog()
				presenter.apply {
					if (canStartLoading()) {
						onDialogDismissed()
						cancelAllDownloads()
						viewState.close()
					}
				}
			}
			setNeutralButtonWithListener(R.string.back) { _, _ ->
				showConfirmDialog()
			}
		}
	}

	/**
	 * For example, percent 42 sets the bar to 42 and the label to "42%", and both steps are
	 * skipped while there is no dialog.
	 */
	override fun showDialogCode(percent: Int) {
		dialog?.findViewById<ProgressBar>(R.id.pbLessonLoading)?.let {
			it.progress = percent
		}

		dialog?.findViewById<TextView>(R.id.tvLessonLoadingPercent)?.let {
			it.text = "$percent%"
		}
	}

	override fun showSaveDialog(cancelable: Boolean) {
		showDialog {
			setTitle(R.string.download_error)
			setMessage(R.string.failed_to_load_lesson)
			setButton(R.string.retry) { _, _ ->
				if (presenter.canStartLoading()) {
					showConfirmDialog()
					presenter.reloadComponents(true)
				}
			}
			setCancelable(cancelable)
			// The cancel button is added only to cancelable popups, so a non-cancelable download
			// error offers retry as its only button.
			if (cancelable) {
				setNeutralButtonWithListener(R.string.cancel) { _, _ ->
					if (presenter.canStartLoading()) {
						presenter.apply {
							onDialogDismissed()
							cancelAllDownloads()
							viewState.close()
						}
					}
				}
			}
		}
	}

	override fun showRatingDialog() {
		showDialog {
			setTitle(R.string.download_error)
			setMessage(R.string.network_connection_loss)
			// The single button closes the popup and stops loading under the same canStartLoading
			// check as the stop prompt.
			setPositiveButton { _, _ ->
				showConfirmDialog()
				presenter.apply {
					if (canStartLoading()) {
						onDialogDismissed()
						cancelAllDownloads()
						viewState.close()
					}

				}
			}
			setCancelable(false)
		}
	}

	override fun showExitDialog() {
		// Only logs the message, and only while the fragment has a view, so no popup is shown.
		view?.let {
			logText(getString(R.string.only_teacher_role_can_start_lesson))
		}
	}

	override fun showInfoDialog() {
		view?.let {
			logText(getString(R.string.app_logic_error_unable_to_start_lesson))
		}
	}

	private fun showDialog(change: DialogBuilder.() -> Unit) {
		showConfirmDialog()
		loadingDialog = DialogBuilder(requireContext()).also {
			change(it)
			it.show()
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	companion object ComponentsDialogFactory {
		val TAG = LessonLoadingComponentsDialog::class.java.simpleName
		private const val COMPONENTS = "COMPONENTS"
		private const val STARTED_BY_INVITE = "STARTED_BY_INVITE"

		fun newInstance(data: DefaultLoadingComponentsData?, startedByInvite: Boolean): LessonLoadingComponentsDialog {
			Tags.d("Открываем диалог загрузки компонентов: ${data ?: "нет данных, data == null"}", Throwable(), "BASES_DOWNLOADING")
			val dialog = LessonLoadingComponentsDialog()
			val args = Bundle()
			// A null data is still stored, so onCreate will find no components and dismiss the
			// dialog.
			if (data == null) {
				Tags.e("data == null, такого быть не должно", Throwable(), "BASES_DOWNLOADING")
			}
			args.putSerializable(COMPONENTS, data)
			args.putBoolean(STARTED_BY_INVITE, startedByInvite)
			// Turns off the fragment's own cancelling, so back and touch handling comes only from
			// the LoadingDialog callback.
			dialog.isCancelable = false
			dialog.arguments = args
			return dialog
		}
	}

	// Consumes back presses and touches, passing them to the cancel callback instead
	inner class LoadingDialog : Dialog {

		private var onCancelCallback: (() -> Unit)? = null

		constructor(context: Context, themeResId: Int) : super(context, themeResId) {
			window?.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
		}

		fun setOnCancel(onCancelCallback: () -> Unit) {
			this.onCancelCallback = onCancelCallback
		}

		override fun dispatchKeyEvent(event: KeyEvent): Boolean {
			// Only the key-down half of a back press invokes the callback, and every other key
			// event is returned as unhandled.
			if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
				onCancelCallback?.invoke()
				return true

			}
			return false
		}

		override fun onTouchEvent(event: MotionEvent): Boolean {
			// Any ACTION_DOWN that reaches the dialog's onTouchEvent, meaning one not consumed by
			// its views, triggers the callback.
			if (event.action == MotionEvent.ACTION_DOWN) {
				onCancelCallback?.invoke()
				return true
			}
			return false
		}


	}

}
