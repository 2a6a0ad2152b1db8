/*
 * Shows a non-cancelable list of numbered test variants so the teacher can assign one to the pupil
 * named by the USER_ID argument. Picking a list item stores the 0-based choice and enables and
 * relabels the OK button; OK hands the pupil id and choice to the host activity if it implements
 * OnVariantSelectedListener. The fragment also closes itself when the lesson moves to another
 * stage, when the test stage ends, or when a test control command for this pupil arrives from a
 * pupil tablet. The command listener is registered in the constructor and released in onDestroy,
 * or in show if adding the fragment fails.
 */
package app.test.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;
import app.lesson.conduction.TeacherModelProvider;
import app.lesson.listener.EmptyLessonStageListener;
import app.lesson.listener.StageListener;
import app.lesson.modal.EventDispatcher;
import app.session2.TextBookProvider;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.Profiles;
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler;
import ru.talrilix.school.library.api2.jabber.muc.listeners.CanTouchUIDeferringListener;
import ru.talrilix.school.library.api2.jabber.muc.listeners.MessageListenerAdapter;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.Contact;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.muc.commands.TestControl;

public class AssignVariantDialog extends EventDispatchFragment{
    /**
     * One dialog per pupil: the tag is made of the pupil's id.
     */
    public static String tagFor(Integer pupilId) {
        return AssignVariantDialog.class.getName() + "." + pupilId;
    }

	
	public static final int DEFAULT_INDEX = 0;

    public interface OnVariantSelectedListener {
        void onVariantSelected(int userId, int variant);  //0-based
    }
	
	public final MUCCommandHandler commandHandler;
	
	/**
	 * Shared by the item list and the OK button: which is -1 (DialogInterface.BUTTON_POSITIVE) for
	 * OK and the item index otherwise. Tapping the third item gives which 2, which is stored as 2
	 * and labels the button with variant 3; a later OK reports 2.
	 */
	public DialogInterface.OnClickListener variantClickListener = new DialogInterface.OnClickListener() {

		// Index of the last tapped item; holds 0 until an item is tapped.
		public int selectedVariant;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (-1 == which){
				final int userId = getArguments().getInt("USER_ID");
                androidx.fragment.app.FragmentActivity activity = getActivity();
                // Without a listening activity the choice is dropped, but the dialog still closes.
                if (activity instanceof OnVariantSelectedListener) {
                    ((OnVariantSelectedListener)activity).onVariantSelected(userId, selectedVariant);
				}
				dismiss();
			} else {
				selectedVariant = which;
				Button button = ((AlertDialog) getDialog()).getButton(-1);
				button.setEnabled(true);
				final String variantName = getResources().getString(R.string.assign_variant_n, selectedVariant + 1);
				button.setText(variantName);
			}
		}

	};
	/**
	 * Registered on the lesson in onCreate and removed in onDestroyView; any stage transition
	 * closes the dialog.
	 */
	public final StageListener lessonStageListener = new EmptyLessonStageListener() {
		@Override
		public void onStageTransition(int index, LessonStage previousStage, LessonStage nextStage, boolean startedByUser) {
			dismiss();
		}

		@Override
		public void onStageStateChanged(LessonStage forStage, LessonStage.State previousState, LessonStage.State newState, boolean startedByUser) {
			// Closes only when the test ends, going from DOING_TEST to ANALYZING_BLITZ or
			// FINISHED; other state changes leave it open.
			if (previousState == LessonStage.State.DOING_TEST &&
					CommonUtilsKt.isOneOf(newState, new LessonStage.State[] {
							LessonStage.State.ANALYZING_BLITZ, LessonStage.State.FINISHED
					})
					) {
				dismiss();
			}
		}
	};
	
	public final MessageListenerAdapter messageListener = new MessageListenerAdapter() {
		
		@Override
		public void onTestControlCommand(TestControl command, LessonStageBookItem.DeviceType fromDevice) {
			super.onTestControlCommand(command, fromDevice);
			final int userId = getArguments().getInt("USER_ID");
			// Only commands sent from a pupil tablet about this same pupil close the dialog;
			// commands about other pupils are ignored.
			if (fromDevice == LessonStageBookItem.DeviceType.PUPIL_TABLET && command.getUserId() == userId) {
				dismiss();
			}
		}
	};
	
	public final CanTouchUIDeferringListener touchListener;

	 public AssignVariantDialog() {
		super();
		commandHandler = AppComponentHolder.getSessionComponent().getMucCommandHandler();
		// messageListener is reached through this wrapper, built with this fragment. The wrapper
		// is the object that gets registered here and unregistered later.
		touchListener = new CanTouchUIDeferringListener(messageListener, this);
		commandHandler.registerListener(touchListener);
	}

	public static String buildTag(Integer userId){
		return AssignVariantDialog.class.getSimpleName() + "_" + userId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back press and outside taps cannot close it; it ends only through OK or one of the
		// listeners.
		setCancelable(false);
		androidx.fragment.app.FragmentActivity activity = getActivity();
		if (activity instanceof TeacherModelProvider) {
			((TeacherModelProvider) activity).getLesson().registerObserver(lessonStageListener);
		}

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int userId = getArguments().getInt("USER_ID");
		// The title format gets the pupil's formatted name and two words picked by whether the
		// contact's gender is MALE.
		final Contact contact = Contact.getByUserId(TextBookProvider.getCurrentProfile().getContacts(), userId);
		final boolean isMale = contact.getGender() == Profiles.Gender.MALE;
		final String pupilName = contact.getFormattedName();
		final String title = getResources().getString(R.string.set_pupil_variant_for, pupilName, 
				isMale ? "опоздал" : "опоздала", isMale ? "него" : "нее");
		
		List<String> vairants = new ArrayList<String>();
		// VARIANT_COUNT 3 gives items labelled 1, 2 and 3, while the click index stays 0-based; 0
		// or a missing key gives an empty list.
		final int maxVariant = getArguments().getInt("VARIANT_COUNT");
		for (int i = 0; i < maxVariant; i++) {
			vairants.add(String.valueOf(i + 1));
		}
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, vairants);
		// A checked item of -1 starts with no item selected.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
			   .setSingleChoiceItems(adapter, -1, variantClickListener)
			   .setPositiveButton(android.R.string.ok, variantClickListener)
			   .setTitle(title)
			   .create();
		dialog.setOnShowListener(new DialogShowListener(this, dialog));
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in the constructor.
		commandHandler.unregisterListener(touchListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		androidx.fragment.app.FragmentActivity activity = getActivity();
		if (activity instanceof TeacherModelProvider) {
			((TeacherModelProvider) activity).getLesson().unregisterObserver(lessonStageListener);
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Adds the fragment with its own transaction instead of the superclass show, so a failing
		// commit, such as one after state is saved, is caught. The handler registration is then
		// released here, since the fragment was never added.
		try {
			// adds this dialog to the manager under the tag
			androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
			transaction.add(this, tag);
			transaction.commit();
		} catch (Exception e) {
			Tags.e("Невозможно отобразить диалог для распределения ученика к варианту", e, "TEST");
			commandHandler.unregisterListener(touchListener);
		}
	}

	@Override
	public Set<EventDispatcher.EventType> getSubscribedEvents() {
		return null;
	}

	@Override
	public void handleEvent(EventDispatcher.EventType eventType, Object[] parameters) {

	}
}
