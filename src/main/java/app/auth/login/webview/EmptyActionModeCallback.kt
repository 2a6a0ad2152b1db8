/*
 * ActionMode callback that creates no action mode. onCreateActionMode returns false, which aborts
 * the mode, so a view given this callback shows no selection toolbar.
 */
package app.auth.login.webview

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

class EmptyActionModeCallback : ActionMode.Callback {
	override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
		return false
	}

	override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
		return false
	}

	override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
		return false
	}

	override fun onDestroyActionMode(actionMode: ActionMode) {
	}
}
