/*
 * Shows the test-finished dialog and closes it when a stop test-control command arrives through
 * the MUC command handler. The listener is registered in onStart and removed in onStop, so
 * commands reach the dialog only while it is started. A boolean argument decides whether the text
 * layout is shown.
 */
package app.test.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import app.session.init.AppComponentHolder

import ru.talrilix.school.R
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler
import ru.talrilix.school.library.api2.jabber.muc.listeners.MessageListenerAdapter
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.model.muc.commands.TestControl

class TestFinishedDialog : DialogFragment() {

	private val commandHandler: MUCCommandHandler = AppComponentHolder.getSessionComponent().getMucCommandHandler()
	private val listener = object : MessageListenerAdapter() {
		override fun onTestControlCommand(command: TestControl, type: LessonStageBookItem.DeviceType) {
			// Only the stop action closes the dialog. Other actions and the device type are
			// ignored. dismissAllowingStateLoss still works after the fragment state has been
			// saved.
			if (command.action === TestControl.Action.stop) {
				dismissAllowingStateLoss()
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.dialog_test_finished, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		val textLayout = requireView().findViewById<RelativeLayout>(R.id.textLayout)
		// If the arguments or the flag are missing, the check is false and the layout is GONE.
		textLayout.visibility = if (arguments?.getBoolean("extra_time_ended", false) == true) View.VISIBLE else View.GONE
	}

	override fun onStart() {
		super.onStart()
		commandHandler.registerListener(listener)
	}

	override fun onStop() {
		// The listener is removed before super.onStop, so no command is handled once the dialog
		// stops.
		commandHandler.unregisterListener(listener)
		super.onStop()
	}
}
