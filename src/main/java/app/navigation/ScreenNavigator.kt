/*
 * Gives the app one object that opens screens by name over a single Cicerone router. Each opener
 * builds a FragmentScreen keyed by the fragment's class name, with a creator from this package and
 * clearContainer set to true. It sends the screen through navigateTo, which tells the optional
 * ScreenListener first and then pushes the screen. openDiaryAsRoot notifies the same way but
 * replaces the whole chain, while goBack pops without notifying. A host attaches its Navigator
 * with setNavigator and detaches it with removeNavigator; router commands issued meanwhile are
 * held by Cicerone until a navigator is attached again.
 */
package app.navigation

import app.attendance.AttendanceFragment
import app.diary.schedule.DiaryFragment
import app.menu.MenuFragment
import ui.notifications.NotificationsFragment
import app.chat.viewmodel.ChatFragment
import app.chat.creation.ChatCreationFragment
import ui.role_select.RoleSelectFragment
import app.diary.details.DiaryDetailsFragment
import ui.homework.history.HomeworkHistoryFragment
import app.diary.select.DiarySelectFragment
import app.journal.melbevo.JournalFragment
import teacher.schoolselect.SchoolSelectFragment
import app.journal.classlist.JournalClassFragment
import app.marks.ui.MarksFragment
import app.profile.ui2.ProfileFragment
import app.qrreader.ui.QrReaderFragment
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.FragmentScreen
import ru.talrilix.school.data.model.network.notifications.Chat
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel
import java.util.Date

class ScreenNavigator {

    /**
     * Created once per ScreenNavigator, so every screen opened through this object shares one
     * router and one navigator holder; a second ScreenNavigator would keep a separate chain.
     */
    val cicerone: Cicerone<Router> = Cicerone.create(Router())
    /**
     * Null until setListener is called; because of the safe calls, screens still open when no one
     * is listening.
     */
    private var listener: ScreenListener? = null

    /**
     * Pops the current screen through the router; unlike the openers, it does not call the
     * listener, so a listener tracking the visible screen is not told of this change.
     */
    fun goBack() {
        cicerone.router.exit()
    }

    /**
     * clearContainer = true makes Cicerone's navigator replace the fragment in the container
     * instead of adding it over the current one; every screen here is opened that way, and the
     * class-name key becomes the back-stack entry name.
     */
    fun openAttendance() {
        navigateTo(FragmentScreen(AttendanceFragment::class.java.name,
            fragmentCreator = AttendanceFragmentCreator,
            clearContainer = true))
    }

    fun openChat(chatInfo: Chat) {
        navigateTo(FragmentScreen(ChatFragment::class.java.name,
            fragmentCreator = ChatFragmentCreator(chatInfo),
            clearContainer = true))
    }

    /**
     * chats may be null; it is passed on as it is and ends up as a null parcelable in the
     * arguments.
     */
    fun openChatSettings(chats: Chat?, isRenameMode: Boolean) {
        navigateTo(FragmentScreen(ChatCreationFragment::class.java.name,
            fragmentCreator = ChatCreationFragmentCreator(chats, isRenameMode),
            clearContainer = true))
    }

    fun openDiary() {
        navigateTo(FragmentScreen(DiaryFragment::class.java.name,
            fragmentCreator = DiaryFragmentCreator,
            clearContainer = true))
    }

    /**
     * The diary in place of every screen under it (the sign-in menu, its web page, the system
     * messages): Back from it leaves the app instead of returning to them, and the menu doesn't
     * come back to sign in again.
     */
    fun openDiaryAsRoot() {
        val screen = FragmentScreen(DiaryFragment::class.java.name,
            fragmentCreator = DiaryFragmentCreator,
            clearContainer = true)
        // The listener hears of the root screen before the router rebuilds the chain, in the same
        // order navigateTo uses.
        listener?.onScreenChanged(screen)
        // newRootScreen drops every screen in the chain and makes this one the root, whereas
        // navigateTo pushes on top.
        cicerone.router.newRootScreen(screen)
    }

    /**
     * isQrInfoWasSent defaults to false, so callers that omit it, such as openExtraDetail and
     * openHomeworkDetails, always open the details with the flag false.
     */
    fun openLessonInfo(lesson: LessonUiModel, isQrInfoWasSent: Boolean = false) {
        navigateTo(FragmentScreen(DiaryDetailsFragment::class.java.name,
            fragmentCreator = DiaryDetailsFragmentCreator(lesson, isQrInfoWasSent),
            clearContainer = true))
    }

    fun openDiarySelect() {
        navigateTo(FragmentScreen(DiarySelectFragment::class.java.name,
            fragmentCreator = DiarySelectFragmentCreator,
            clearContainer = true))
    }

    fun openHomeworkHistory(lesson: LessonUiModel, isQrInfoWasSent: Boolean = false) {
        navigateTo(FragmentScreen(HomeworkHistoryFragment::class.java.name,
            fragmentCreator = HomeworkHistoryFragmentCreator(lesson, isQrInfoWasSent),
            clearContainer = true))
    }

    fun openJournalGroup(item: JournalGroupUIModel, date: Date?) {
        navigateTo(FragmentScreen(JournalFragment::class.java.name,
            fragmentCreator = JournalFragmentCreator(item, date),
            clearContainer = true))
    }

    /**
     * The default screen is MenuFragment, pushed like any other rather than set as the root.
     */
    fun openDefaultScreen() {
        navigateTo(FragmentScreen(MenuFragment::class.java.name,
            fragmentCreator = MenuFragmentCreator,
            clearContainer = true))
    }

    /**
     * When newsId is null, NotificationsFragmentCreator leaves the news_id key out of the bundle
     * altogether.
     */
    fun openNewsPage(pageNumber: Int, newsId: Int?) {
        navigateTo(FragmentScreen(NotificationsFragment::class.java.name,
            fragmentCreator = NotificationsFragmentCreator(pageNumber, newsId),
            clearContainer = true))
    }

    /**
     * This two-id overload opens RoleSelectFragment, while the parameterless openProfile below
     * opens ProfileFragment, so the argument list chooses the screen.
     */
    fun openProfile(userId: Int, profileId: Int) {
        navigateTo(FragmentScreen(RoleSelectFragment::class.java.name,
            fragmentCreator = RoleSelectFragmentCreator(userId, profileId),
            clearContainer = true))
    }

    /**
     * Both values go unchanged to SchoolProfileFragmentFactory, and the screen is keyed by
     * SchoolSelectFragment's class name.
     */
    fun openUserList(userName: String, list: List<Int>?) {
        navigateTo(FragmentScreen(SchoolSelectFragment::class.java.name,
            fragmentCreator = SchoolProfileFragmentFactory(userName, list),
            clearContainer = true))
    }

    /**
     * Leads to the same ChatCreationFragment, with the same arguments, as openChatSettings.
     */
    fun openChatCreation(chats: Chat?, isRenameMode: Boolean) {
        openChatSettings(chats, isRenameMode)
    }

    /**
     * A mark for work done in a lesson opens that lesson's details, like the lesson itself.
     */
    fun openLessonWork(lesson: LessonUiModel, isQrInfoWasSent: Boolean) {
        openLessonInfo(lesson, isQrInfoWasSent)
    }

    /**
     * An extracurricular event from a push opens its details like any lesson.
     */
    fun openExtraDetail(lesson: LessonUiModel) {
        openLessonInfo(lesson)
    }

    fun openLessonQr(lesson: LessonUiModel) {
        navigateTo(FragmentScreen(QrReaderFragment::class.java.name,
            fragmentCreator = QrReaderFragmentCreator(lesson),
            clearContainer = true))
    }

    fun openMarks() {
        navigateTo(FragmentScreen(MarksFragment::class.java.name,
            fragmentCreator = MarksFragmentCreator,
            clearContainer = true))
    }

    fun openJournalClasses() {
        navigateTo(FragmentScreen(JournalClassFragment::class.java.name,
            fragmentCreator = JournalClassFragmentCreator,
            clearContainer = true))
    }

    /**
     * Unlike the other openers, this one passes DefaultFragmentFactory as the creator.
     */
    fun openProfile() {
        navigateTo(FragmentScreen(ProfileFragment::class.java.name,
            fragmentCreator = DefaultFragmentFactory,
            clearContainer = true))
    }

    /**
     * Read from the Cicerone instance on every access, so setNavigator and removeNavigator act on
     * the same holder that the router sends commands to.
     */
    val navigatorHolder: NavigatorHolder
        get() = cicerone.getNavigatorHolder()

    fun setListener(listener: ScreenListener?) {
        this.listener = listener
    }

    /**
     * Attaches the navigator that carries out router commands; commands queued while none was
     * attached are run once it is set.
     */
    fun setNavigator(navigator: Navigator) {
        navigatorHolder.setNavigator(navigator)
    }

    /**
     * Until setNavigator is called again, router commands are kept by Cicerone instead of being
     * applied.
     */
    fun removeNavigator() {
        navigatorHolder.removeNavigator()
    }

    /**
     * Public so callers can push a FragmentScreen built elsewhere; every opener except
     * openDiaryAsRoot ends here, directly or through openLessonInfo or openChatSettings.
     */
    fun navigateTo(screen: FragmentScreen) {
        // The listener is told first, so it sees the new screen before the router command runs.
        listener?.onScreenChanged(screen)
        cicerone.router.navigateTo(screen)
    }

    /**
     * Receives the same FragmentScreen object that is then handed to the router.
     */
    interface ScreenListener {
        fun onScreenChanged(screen: FragmentScreen)
    }
}

/**
 * A homework in the history list opens the details of its lesson.
 */
fun ScreenNavigator.openHomeworkDetails(lesson: LessonUiModel) {
    // Omits isQrInfoWasSent, so the details open with it set to false through openLessonInfo's
    // default.
    openLessonInfo(lesson)
}
