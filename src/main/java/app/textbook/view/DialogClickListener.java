/*
 * Click listener that hides the given full-image dialog whenever its view is clicked.
 */
package app.textbook.view;

import android.view.View;

public final class DialogClickListener implements View.OnClickListener {

	public final FullImageDialog dialog;

	public DialogClickListener(FullImageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.hide();
	}

}
