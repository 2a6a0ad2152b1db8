/*
 * Builds a simple message dialog with up to three buttons whose text resource ids are stored in
 * the arguments bundle. newInstanceWithButtons or setButtonTexts fill the bundle, and
 * onCreateDialog reads it back. Every button shares one click listener, chosen by
 * getButtonClickListener.
 */
package app.test.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import ru.talrilix.school.library.api2.util.Tags;

public class ButtonsDialogFragment extends androidx.fragment.app.DialogFragment {

	public static final String TAG = ButtonsDialogFragment.class.getSimpleName();

	public DialogInterface.OnClickListener clickListener;

	/**
	 * Position maps to button: 0 is OK, 1 is cancel and 2 is neutral; extra values are ignored.
	 * Passing (a, b) sets OK and cancel only, so no neutral button appears.
	 */
	public static void setButtonTexts(Bundle args, int... buttonTexts) {
		for (int i = 0; i < buttonTexts.length; i++) {
			switch (i) {
			case 0:
				args.putInt("KEY_DIALOG_OK_TEXT", buttonTexts[i]);
				break;
			case 1:
				args.putInt("KEY_DIALOG_CANCEL_TEXT", buttonTexts[i]);
				break;
			case 2:
				args.putInt("KEY_DIALOG_NEUTRAL_TEXT", buttonTexts[i]);
				break;	
			}
		}
	}
	
	public static ButtonsDialogFragment newInstanceWithButtons(String message, int... buttonTexts) {
		ButtonsDialogFragment dialog = new ButtonsDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("KEY_DIALOG_MESSAGE", message);
		setButtonTexts(bundle, buttonTexts);
		dialog.setArguments(bundle);
		return dialog;
	}
	
	/**
	 * Listener precedence: the clickListener field first, then the activity if it implements the
	 * interface, else a DismissListener for this fragment.
	 */
	public final DialogInterface.OnClickListener getButtonClickListener() {
		if (clickListener != null) return clickListener;
		final androidx.fragment.app.FragmentActivity activity = getActivity();
		if (activity instanceof DialogInterface.OnClickListener) return (DialogInterface.OnClickListener) activity;
		else return new DismissListener(this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
		
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		// The message can be a string resource id stored as an Integer, or a plain String as
		// newInstanceWithButtons stores it.
		Object message = arguments.get("KEY_DIALOG_MESSAGE");
		String text = message instanceof Integer ? getResources().getString((Integer) message) : (String) message;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(text);
		
		if (arguments.containsKey("KEY_DIALOG_OK_TEXT")) {
			builder.setPositiveButton(arguments.getInt("KEY_DIALOG_OK_TEXT"), getButtonClickListener());
		}
		if (arguments.containsKey("KEY_DIALOG_CANCEL_TEXT")) {
			builder.setNegativeButton(arguments.getInt("KEY_DIALOG_CANCEL_TEXT"), getButtonClickListener());
		}
		if (arguments.containsKey("KEY_DIALOG_NEUTRAL_TEXT")) {
			builder.setNeutralButton(arguments.getInt("KEY_DIALOG_NEUTRAL_TEXT"), getButtonClickListener());
		}
		return builder.create();
	}

	@Override
	public void onDestroyView() {
		// For a retained instance, clearing the dismiss message keeps the destruction of the view
		// from sending it.
		if ((getDialog() != null) && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
		// очищаем ссылку на слушателя
		clickListener = null;
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		// An IllegalStateException, for example from showing after state was saved, is dropped
		// silently; other failures are logged.
		try {
			super.show(manager, tag);
		} catch (IllegalStateException e) {
			// игнорируем
		} catch (Exception e) {
			Tags.d("Произошла ошибка при показе диалога", e, "APP");
		}
	}

}
