/*
 * Turns navigation commands into screens and dialogs on the hosting activity. applyCommand tests
 * each command against a chain of event types, then either shows the matching dialog fragment or
 * starts an activity. Anything it does not recognise goes to the base navigator. Dialog work goes
 * through a LessonScreenDelegate, whose lazily created state supplies the last message time and
 * the download-dialog flag used to suppress repeats. Back navigation and logout both end in
 * logout, which logs out through the textbook provider and always finishes the activity.
 */
package app.lesson.dialogs

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.mvp.Action
import app.mvp.event.ExtraEvent
import app.mvp.event.Logout
import app.mvp.event.MessageEvent
import app.mvp.event.OpenParagraph
import app.mvp.event.Refresh
import app.mvp.event.StartLessonError
import app.mvp.event.TaggedMessage
import app.mvp.event.TextbookUpdates
import app.book.update.UpdateCheckDependencies
import app.di.providers.DialogState
import app.lesson.ui.ErrorReportHelper
import app.session2.TextBookProvider
import app.test.dialog.ButtonsDialogFragment
import app.test.dialog.MessageDialogFragment
import app.textbook.update.TextBookUpdateDialog
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.terrakok.cicerone.commands.Command
import lesson.loading.LessonLoadingComponentsDialog
import ru.talrilix.school.R
import ru.talrilix.school.library.ContentActivity
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData
import ru.talrilix.school.library.model.loading_components_data.PupilLoadingComponentsData
import ru.talrilix.school.library.model.loading_components_data.TeacherLoadingComponentsData
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity

/**
 * The provider is used only by logout, and the update receiver is passed straight on to the
 * delegate.
 */
class LessonNavigator(private val activity: AppCompatActivity,
                      containerId: Int,
                      private val dataProvider: TextBookProvider,
                      baseUpdateReceiver: UpdateCheckDependencies) : SupportAppNavigator(activity, containerId) {

    /**
     * Экземпляр класса делегата работы с диалогами.
     */
    private val screenDelegate = LessonScreenDelegate(activity, baseUpdateReceiver)

    /**
     * When the base navigator asks to leave the activity, an activity that implements Action gets
     * a full logout that closes the application; any other activity is only finished.
     */
    override fun activityBack() {
        if (activity is Action) {
            Tags.d("Выходим из приложение при подтверждении из диалогового окна", "APP")
            logout(Logout(needToCloseApplication = true))
        } else {
            activity.finish()
        }
    }

    /**
     * Обеспечивает взаимодействие пользователя с UI, которое подразумевает переход на другое окно или
     * показ диалога/окна внутри текущей активити.
     */
    override fun applyCommand(command: Command) {
        if (command is Logout) {
            logout(command)
        } else if (command is TextbookUpdates) {
            val updates = command.updates
            // The updates are wrapped in DefaultLoadingComponentsData, and the dialog is tagged
            // with its class simple name.
            val updateDialog = TextBookUpdateDialog.newInstance(DefaultLoadingComponentsData(updates))
            updateDialog.show(screenDelegate.activity.supportFragmentManager, TextBookUpdateDialog::class.java.simpleName)

            // Called after show, so the update checker records when updates were last presented.
            screenDelegate.baseUpdateReceiver.updateShownTime()
        } else if (command is StartLessonError) {
            val message = command.messageRes
            val activity: FragmentActivity = screenDelegate.activity
            val supportFragmentManager = activity.supportFragmentManager
            ErrorReportHelper.show(activity, supportFragmentManager, message)
        } else if (command is TaggedMessage) { // Сообщение для пользователя.
            val message = command.text
            val lessonTemplateId = command.code
            val tag = command.tag
            // The last show time lives in the delegate's TimedValue, which is created on the first
            // message.
            val timestamp = screenDelegate.stateLazy.value.timestamp
            val fragmentManager = screenDelegate.activity.supportFragmentManager
            val now = System.currentTimeMillis()
            // Debounce: a message within one second of the previous shown one, in either direction
            // because of abs, is only logged. Example: timestamp 10000 and now 10800 give 800, so
            // nothing is shown; now 11500 gives 1500, so the dialog appears.
            if (Math.abs(now - timestamp) <= 1000L) {
                Tags.w("Skipping to show unable to load entities dialog for lesson " + lessonTemplateId
                        + " (now " + now + ", lastShowTime " + timestamp + ")", "LESSON_LIFECYCLE")
            } else {
                Tags.w("Showing unable to load entities dialog for lesson $lessonTemplateId", "LESSON_LIFECYCLE")
                val messageDialog = MessageDialogFragment.newInstanceWithOptions(message, R.string.clearly, false, true, false)
                // The fragment tag joins the command tag and the lesson code, so tag "T" with code
                // 42 gives "T_42".
                messageDialog.show(fragmentManager, tag + "_" + lessonTemplateId)
                // Updated only when a dialog is actually shown, so skipped messages do not extend
                // the one-second window.
                screenDelegate.stateLazy.value.timestamp = now
            }
        } else if (command is Refresh) { // Диалог показа ошибки восстановления состояния:
            // A non-cancelable two-button dialog whose message and button texts travel in its
            // arguments. The click listener chooses between restoring and deleting saved
            // conductions.
            val dialog = ButtonsDialogFragment().apply {
                val bundle = Bundle()
                bundle.putInt("KEY_DIALOG_MESSAGE", R.string.failed_to_restore_conductions_state)
                ButtonsDialogFragment.setButtonTexts(bundle, R.string.retry_restore_state, R.string.cancel)
                arguments = bundle
                isCancelable = false
                clickListener = RestoreConductionsClickListener(screenDelegate)
            }
            dialog.show(screenDelegate.activity.supportFragmentManager,
                    "SHOW_FAILED_TO_RESTORE_CONDUCTIONS_DIALOG")
        } else if(command is ExtraEvent) { // Окно загрузки компонентов.
            val event = command.extra
            val states = screenDelegate.dialogStateLazy.value.states
            // A missing key counts as not showing. This method only reads the flag and never sets
            // it.
            val isShowing = (states[DialogState.DialogKey.IS_SHOWING_DOWNLOAD_DIALOG] ?: false) as Boolean
            if (isShowing) {
                Tags.d("Not showing download dialog in activity " + screenDelegate +
                        ", it is already showing.", "LESSON_LIFECYCLE", "NOTIFIABLE_ACTIVITY")
                // Returns from applyCommand without showing a second download dialog.
                return
            }

            Tags.d("Showing download dialog in activity " + screenDelegate, "LESSON_LIFECYCLE", "NOTIFIABLE_ACTIVITY")

            val dialog: DialogFragment

            // For pupils, the event's components are cast directly to PupilLoadingComponentsData,
            // and the cast fails for any other type. For teachers, a TeacherLoadingComponentsData
            // is built from the component map, lesson template id, preview flag and group id.
            if (event.forStudentConduction) {
                val componentsData = event.components as PupilLoadingComponentsData
                Tags.d("newInstanceForPupil", "BASES_DOWNLOADING")

                dialog = LessonLoadingComponentsDialog.newInstance(componentsData, true)
            } else {
                val lessonTemplateId = event.lessonTemplateId
                val unloadedComponents = event.components
                val isPreview = event.isPreview
                val groupId = event.groupId
                Tags.d("newInstanceForTeacher", "BASES_DOWNLOADING")

                dialog = LessonLoadingComponentsDialog.newInstance(TeacherLoadingComponentsData(
                        unloadedComponents.componentsMap,
                        lessonTemplateId,
                        isPreview,
                        groupId
                ), false)
            }

            val fragmentManager = screenDelegate.activity.supportFragmentManager

            // Shown under the dialog class's TAG constant.
            dialog.show(fragmentManager, LessonLoadingComponentsDialog.TAG)
        } else if(command is MessageEvent) { // Сообщение.
            val message = command.message

            // Same dialog options as the tagged message, but with no debounce and with the class
            // name as the tag.
            MessageDialogFragment.newInstanceWithOptions(message, R.string.clearly, false, true, false)
                    .show(screenDelegate.activity.supportFragmentManager, MessageDialogFragment::class.java.simpleName)
        } else if(command is OpenParagraph) { // Открытие параграфа.

            val paragraph = command.paragraph

            val activity = activity
            // Opens the paragraph in ContentActivity on top of this activity, which stays open.
            val intent = ContentActivity.createIntent(activity, paragraph)

            activity.startActivity(intent)
        } else {
            // Standard Cicerone commands are handled by the base navigator.
            super.applyCommand(command)
        }
    }

    /**
     * A role change logs out with changeRole and false, then opens LoginActivity carrying the
     * role. Closing the application calls logout(true, true) and starts nothing. Both paths finish
     * the activity.
     */
    fun logout(logout: Logout) {
        val activity = activity
        Tags.d("Logout: $logout", "APP")
        if (!logout.needToCloseApplication) {
            val role = logout.changeRole

            dataProvider.logout(role, false)

            val intent = Intent(activity.applicationContext, LoginActivity::class.java)

            intent.putExtra("ROLE_CHANGING", role)

            val changingProfileId = logout.profileId
            // -1 means no target profile, so the profile id extra is left out.
            if (changingProfileId != -1) {
                intent.putExtra("ROLE_CHANGING_PROFILE_ID", changingProfileId)
            }
            activity.startActivity(intent)
        } else {
            dataProvider.logout(true, true)
        }
        activity.finish()
    }
}
