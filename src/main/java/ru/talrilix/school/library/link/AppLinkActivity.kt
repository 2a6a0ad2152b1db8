/*
 * Trampoline activity that turns a link intent into navigation and then finishes. createIntent
 * builds the launching intent carrying a LinkType, and createPendingIntent wraps it for later
 * delivery. onCreate injects its dependencies and sends the user to LoginActivity when no session
 * exists. Otherwise it reads the LinkType and ids from the extras, publishes a menu item through
 * NavigationMenuRelay and sets screens on the router. An id missing from the extras arrives as -1,
 * which makes its branch log an error instead of navigating.
 */
package ru.talrilix.school.library.link

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.session.init.AppComponentHolder
import app.nav.screens.BookIdTarget
import app.nav.screens.ContentTarget
import app.nav.screens.LessonPairTarget
import app.nav.screens.RecordScreenV
import app.nav.screens.TabbedFolderScreen
import app.lesson.ui.NavigationMenuRelay
import app.di.ErrorHandlerPresenter
import app.jabber.di.SessionLifecycleManager
import javax.inject.Inject
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity

class AppLinkActivity : androidx.appcompat.app.AppCompatActivity() {
    /**
     * Recomputed on each access from the same key as LESSON_TEMPLATE_ID. A missing intent, missing
     * extras or absent key all yield -1, the value both lesson branches treat as absent.
     */
    private val lessonTemplateId: Long
        get() {
            if (intent != null) {
                val extras = intent.extras
                if (extras != null) {
                    return extras.getLong("lessonTemplateId", -1L)
                }
            }
            return -1L
        }

    @Inject
    lateinit var sessionComponentHolder: SessionLifecycleManager

    @Inject
    lateinit var router: ErrorHandlerPresenter

    @Inject
    lateinit var menuController: NavigationMenuRelay

    enum class LinkType {
        BOOK_DETAILED,
        STUDENT_LESSON,
        TEACHER_LESSON,
        DOWNLOADS
    }

    companion object {
        private val LINK_TYPE: String = "linkType"
        private val MATERIAL_ID: String = "materialId"
        private val LESSON_TEMPLATE_ID: String = "lessonTemplateId"
        private val CALENDAR_LESSON_ID: String = "calendarLessonId"

        @JvmStatic
        fun createIntent(context: Context, linkType: LinkType): Intent {
            val intent = Intent(context, AppLinkActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(LINK_TYPE, linkType)
            return intent
        }

        @JvmStatic
        fun createPendingIntent(context: Context, intent: Intent): PendingIntent {
            val pendingIntent: PendingIntent
            // Above Q the PendingIntent is immutable; in both branches FLAG_UPDATE_CURRENT replaces
            // the extras of an existing one with the new intent's.
            pendingIntent = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            } else {
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
            return pendingIntent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because the session check below reads the lateinit
        // sessionComponentHolder, which throws if it is read before being set.
        AppComponentHolder.sessionComponent().injectAppLink(this)

        // Without a session the user is sent to login and the routing below is skipped.
        if (sessionComponentHolder.sessionComponent == null) {
            // ACTION_MAIN with CATEGORY_LAUNCHER starts login the way the launcher would.
            val intent = Intent(this, LoginActivity::class.java)
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
            return
        }

        // A missing intent, missing extras or an extra that is not a LinkType all give null; then
        // no branch runs and the activity just finishes.
        val linkType = if (intent != null && intent.extras != null) {
            val serializable = intent.extras!!.getSerializable(LINK_TYPE)
            if (serializable is LinkType) {
                serializable
            } else {
                null
            }
        } else {
            null
        }

        if (linkType != null) {
            when (linkType) {
                // For example, materialId 42 publishes LIBRARY and passes TabbedFolderScreen(3)
                // ahead of BookIdTarget(42). An absent id reads as -1, so only an error is logged
                // under APP_LINK.
                LinkType.BOOK_DETAILED -> {
                    val materialId = if (intent != null && intent.extras != null) {
                        intent.extras!!.getLong(MATERIAL_ID, -1L)
                    } else {
                        -1L
                    }

                    if (materialId != -1L) {
                        menuController.publish(NavigationMenuRelay.NavigationItem.LIBRARY)
                        router.newRootChain(
                            TabbedFolderScreen(3),
                            BookIdTarget(materialId)
                        )
                    } else {
                        Tags.e(
                            "Не смогли перейти в BookScreen т.к. в интенте нет materialId",
                            "APP_LINK"
                        )
                    }
                }
                // Both ids are required: a template id of 7 with no calendarLessonId reads the
                // latter as -1, so the check fails and only the error is logged.
                LinkType.STUDENT_LESSON -> {
                    val lessonTemplateId = this.lessonTemplateId
                    val lessonId = if (intent != null && intent.extras != null) {
                        intent.extras!!.getLong(CALENDAR_LESSON_ID, -1L)
                    } else {
                        -1L
                    }

                    if (lessonTemplateId != -1L && lessonId != -1L) {
                        menuController.publish(NavigationMenuRelay.NavigationItem.LIBRARY)
                        router.newRootChain(
                            TabbedFolderScreen(3),
                            LessonPairTarget(lessonTemplateId, lessonId)
                        )
                    } else {
                        Tags.e(
                            "Не смогли перейти в StudentLessonFragment т.к. в интенте нет lessonId",
                            "APP_LINK"
                        )
                    }
                }
                // Only the template id is checked here; calendarLessonId is never read.
                LinkType.TEACHER_LESSON -> {
                    val lessonTemplateId = this.lessonTemplateId

                    if (lessonTemplateId != -1L) {
                        menuController.publish(NavigationMenuRelay.NavigationItem.LIBRARY)
                        router.newRootChain(
                            TabbedFolderScreen(3),
                            RecordScreenV(lessonTemplateId)
                        )
                    } else {
                        Tags.e(
                            "Не смогли перейти в LessonDetailedScreen т.к. в интенте нет lessonId",
                            "APP_LINK"
                        )
                    }
                }
                // The only branch that needs no id, so it always navigates, setting ContentTarget
                // as a single root screen.
                LinkType.DOWNLOADS -> {
                    menuController.publish(NavigationMenuRelay.NavigationItem.DOWNLOADS)
                    router.newRootScreen(ContentTarget())
                }
            }
        }

        // Reached on every path once a session exists, including an unknown type or a logged
        // error, because the activity sets no content view of its own.
        finish()
    }
}
