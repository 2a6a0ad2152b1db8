/*
 * Shows the end-of-test screen with completion text and buttons, all wired to one
 * ViewClickListener; cancelling ends the host with RESULT_CANCELED through dismissWithResult. The
 * arguments control whether the repeat button appears, the finish caption, and whether results are
 * shown.
 */
package app.test.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ru.talrilix.school.R;

public class TestResultsDialog extends ActivityAwareFragment {

    public final View.OnClickListener buttonClickListener = new ViewClickListener(this);

    /**
     * Closes the dialog, then sets the host's result and finishes it, so the host ends along with
     * the dialog.
     */
    public final void dismissWithResult(int result) {
        getDialog().dismiss();
        Host host = this.host;
        host.setResult(result);
        host.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismissWithResult(Activity.RESULT_CANCELED);
    }

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// requestFeature must come before the dialog's content is set, so it runs here, before the
		// view is attached.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.dialog_test_results, container, false);
		Bundle arguments = getArguments();
		// A missing bundle becomes an empty one, so every read below falls back to its default.
		if (arguments == null) arguments = new Bundle();
		TextView tvCompletionText = (TextView) root.findViewById(R.id.textCompletionText);
		Button ok = (Button) root.findViewById(R.id.complete);
		ok.setOnClickListener(buttonClickListener);
        View repeat = root.findViewById(R.id.start_again);
        repeat.setOnClickListener(buttonClickListener);
        View sendToTeacher = root.findViewById(R.id.send_test);
        sendToTeacher.setOnClickListener(buttonClickListener);
        // Without the repeat button, the finish button takes the retry style with white text.
        if (!arguments.getBoolean("repeat_visibility", true)) {
            repeat.setVisibility(View.GONE);
            ok.setBackgroundResource(R.drawable.test_retry_button_selector);
            ok.setTextColor(getActivity().getResources().getColor(R.color.white));
        } else {
            repeat.setVisibility(View.VISIBLE);
        }
        if (arguments.containsKey("finish_button_caption"))
            ok.setText(arguments.getString("finish_button_caption"));
        // The send button is hidden in every case.
        sendToTeacher.setVisibility(View.GONE);
		if (arguments.getBoolean("display_results", true)) {
			int total = arguments.getInt("test_question_count", 0);
			int mark = arguments.getInt("correct_answers_count", 0);
			int notChecked = arguments.getInt("not_checked_answers_count", 0);
			CharSequence completionText;
			// Unchecked answers take priority over the score. Otherwise, 7 correct out of 10 picks
			// the plural for 7 and fills in 7 and 10.
			if (notChecked > 0) {
				completionText = String.format("\n%s", getResources().getQuantityString(R.plurals.test_complete_text_not_checked_answers_count, notChecked, notChecked));
			} else {
				completionText = getResources().getQuantityString(R.plurals.test_complete_text, mark, mark, total);
			}
			tvCompletionText.setText(completionText);
		} else {
			// INVISIBLE rather than GONE keeps the text's space in the layout.
			tvCompletionText.setVisibility(View.INVISIBLE);
		}
		return root;
	}

}
