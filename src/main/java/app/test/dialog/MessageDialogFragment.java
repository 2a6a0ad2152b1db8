/*
 * Builds an alert dialog from options kept in the arguments bundle. These cover the message as a
 * resource id, plain text or HTML, an optional OK button with its text and listener, an optional
 * title, and whether the dialog can be cancelled. The two factories fill different subsets of
 * keys, and onCreateDialog falls back to defaults for missing ones.
 */
package app.test.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.TextView;

import app.lesson.modal.UiUtils;

 public class MessageDialogFragment extends androidx.fragment.app.DialogFragment{

    public static final String TAG = MessageDialogFragment.class.getSimpleName();

    /**
     * Used for the OK button; when it is null, the button only closes the dialog.
     */
    public DialogInterface.OnClickListener positiveClickListener;
	
	public static MessageDialogFragment newInstanceWithMessageId(int messageId) {
		MessageDialogFragment dialog = new MessageDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_DIALOG_MESSAGE_ID", messageId);
		dialog.setArguments(bundle);
		return dialog;
	}
	
	public static MessageDialogFragment newInstanceWithOptions(String message, int okButtonTextId, boolean isHtml, boolean showOk, boolean isCancelable) {
		MessageDialogFragment dialog = new MessageDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("KEY_DIALOG_MESSAGE", message);
		bundle.putInt("KEY_OK_TEXT_ID", okButtonTextId);
		bundle.putBoolean("KEY_IS_HTML", isHtml);
		bundle.putBoolean("KEY_SHOW_OK", showOk);
		bundle.putBoolean("KEY_IS_CANCELABLE", isCancelable);
		dialog.setArguments(bundle);
		return dialog;
	}
	
	public DialogInterface.OnClickListener getPositiveClickListener() {
		return positiveClickListener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		final Bundle arguments = getArguments();

        final boolean isHtml = arguments.getBoolean("KEY_IS_HTML", false);
        final int dialogMessageId = arguments.getInt("KEY_DIALOG_MESSAGE_ID");
        final CharSequence dialogMessage;
        TextView htmlMessageView = null;

        // A nonzero message id wins over KEY_DIALOG_MESSAGE; the text and HTML branches apply only
        // when no id is stored.
        if (dialogMessageId == 0){
        	if (isHtml) {
                dialogMessage = Html.fromHtml(arguments.getString("KEY_DIALOG_MESSAGE"));

                // HTML gets its own TextView so that links found by Linkify can be tapped through
                // LinkMovementMethod; sizes use dp converted by UiUtils.dpToPx.
                htmlMessageView = new TextView(getActivity());
                htmlMessageView.setTextSize(21);
                htmlMessageView.setMinHeight(UiUtils.dpToPx(60));
                htmlMessageView.setPadding(UiUtils.dpToPx(15), UiUtils.dpToPx(15), UiUtils.dpToPx(15), UiUtils.dpToPx(15));
                htmlMessageView.setGravity(Gravity.CENTER);

                htmlMessageView.setText(dialogMessage);
                Linkify.addLinks(htmlMessageView, Linkify.WEB_URLS);
                htmlMessageView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                dialogMessage = arguments.getString("KEY_DIALOG_MESSAGE");
            }
        } else {
            dialogMessage = getString(arguments.getInt("KEY_DIALOG_MESSAGE_ID"));
        }

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Missing keys default to no OK button and cancelable, so newInstanceWithMessageId gives a
        // cancelable dialog with no buttons.
        final boolean okEnabled = arguments.getBoolean("KEY_SHOW_OK", false);
        if (okEnabled) {
            // An OK text id of 0 falls back to the platform's OK string.
            builder.setPositiveButton(arguments.getInt("KEY_OK_TEXT_ID") != 0 ? arguments.getInt("KEY_OK_TEXT_ID") : android.R.string.ok, getPositiveClickListener());
        }

        if(isHtml) {
            // The HTML view replaces the plain message, so only one of them is shown.
            builder.setView(htmlMessageView);
        } else {
            builder.setMessage(dialogMessage);
        }

        builder.setCancelable(arguments.getBoolean("KEY_IS_CANCELABLE", true));

        // A title id of 0, or no title id at all, means no title.
        if (arguments.getInt("KEY_DIALOG_TITLE_ID") != 0) {
            builder.setTitle(arguments.getInt("KEY_DIALOG_TITLE_ID"));
        }
        final AlertDialog dialog = builder.create();
        // The cancelable flag also controls whether touching outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(arguments.getBoolean("KEY_IS_CANCELABLE", true));
		return dialog;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // saves no state
    }
}
