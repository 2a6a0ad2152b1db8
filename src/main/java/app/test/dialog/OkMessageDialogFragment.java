/*
 * Message dialog variant whose OK button shows only for a nonzero okTextId and whose listener
 * falls back to the hosting activity. It also forwards dismissal to an optional listener.
 */
package app.test.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

public class OkMessageDialogFragment extends MessageDialogFragment {
	
	public DialogInterface.OnDismissListener dismissListener;

    public static OkMessageDialogFragment newInstanceWithOkText(int messageId, int okTextId) {
		OkMessageDialogFragment dialog = new OkMessageDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_DIALOG_MESSAGE_ID", messageId);
        if (okTextId == 0) bundle.putBoolean("KEY_SHOW_OK", false);
        else {
            bundle.putInt("KEY_DIALOG_TEXT", okTextId);
            bundle.putBoolean("KEY_SHOW_OK", true);
        }
		dialog.setArguments(bundle);
		return dialog;
	}

    @Override
    public DialogInterface.OnClickListener getPositiveClickListener() {
        // Checks the field first, then the activity if it implements the interface; null leaves OK
        // only closing the dialog.
        if (positiveClickListener != null) return positiveClickListener;
        else if (getActivity() instanceof DialogInterface.OnClickListener) return (DialogInterface.OnClickListener) getActivity();
        else return null;
    }

    @Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs after the superclass dismissal handling.
		if (null != dismissListener) {
			dismissListener.onDismiss(dialog);
		}
	}
	
}
