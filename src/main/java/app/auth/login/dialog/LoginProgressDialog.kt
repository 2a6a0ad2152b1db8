/*
 * Shows a frameless progress dialog whose Cancel button cancels the dialog. Both the button and a
 * back or outside cancel go through onCancel, which forwards to the caller-set onCancelCallback.
 */
package app.auth.login.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatDialogFragment
import ru.talrilix.school.R

class LoginProgressDialog : AppCompatDialogFragment() {
	var onCancelCallback: (() -> Unit)? = null

	override fun onCancel(dialog: DialogInterface) {
		super.onCancel(dialog)

		this.onCancelCallback?.invoke()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setStyle(STYLE_NO_FRAME, R.style.LoginProgressDialog)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.dialog_login_progress, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener { dialog?.cancel() }
	}

	override fun onDestroy() {
		super.onDestroy()

		// The callback is cleared on destroy so that the fragment stops holding the caller's
		// lambda once it is gone.
		onCancelCallback = null
	}
}
