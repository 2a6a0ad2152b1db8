/*
 * Ties a lesson state listener to the current lesson conduction for the screen's lifetime and
 * detaches it on destroy. Unless a login redirect is pending, both lifecycle methods cast the
 * activity to TeacherLessonActivity2, so subclasses must be that type. When no conduction is
 * available, onCreate only sets finishRequested, and the next onResume calls finish.
 */
package app.lesson.conduction

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.session.init.AppComponentHolder
import app.lesson.lifecycle.LessonConductionManager
import app.fragment.base.ToolbarLayoutActivity
import app.lesson.conduction.listener.LessonStateListener
import app.session2.TextBookProvider
import ru.talrilix.school.library.api2.util.Tags
import java.util.Locale

abstract class BaseLessonActivity
    : ToolbarLayoutActivity(), IndexCallback {

    protected val dataProvider: TextBookProvider =
        AppComponentHolder.getComponent().getLibraryComponent()
    private val conductionServiceLazy by lazy {
        LessonConductionManager.getInstance()
    }

    var conductionListener: LessonStateListener? = null
    var finishRequested = false

    // Goes depth first: each fragment is refreshed before its children, and fragments that don't
    // implement Refreshable2 are still searched for children.
    fun notifyFragmentsRecursively(
        fragments: List<Fragment>
    ) {
        fragments.forEach {
            (it as? Refreshable2)?.refresh()
            notifyFragmentsRecursively(it.childFragmentManager.fragments)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (this.needsLoginRedirect) {
            return
        }

        val teacherActivity = this as TeacherLessonActivity2

        conductionListener = LessonLifecycleListener(teacherActivity)

        // Being logged out counts as having no conduction, so the screen is flagged for finishing
        // in that case too.
        val conduction = if (dataProvider.isLoggedIn) {
            teacherActivity.conduction
        } else null

        if (conduction == null) {
            Tags.w(
                String.format(
                    Locale.getDefault(),
                    "Завершаем %s т.к. соответствующего проведения урока нет " +
                            "в списке conductions.",
                    this::class.java.simpleName
                ),
                Throwable(),
                "LESSON_LIFECYCLE"
            )
            finishRequested = true
        }

        conduction?.let {
            conductionListener?.let(it::registerConductionListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (needsLoginRedirect) return

        val teacherActivity = this as TeacherLessonActivity2
        val conductions = teacherActivity.conduction

        // The listener is unregistered from the activity's conduction and also from the manager's
        // active conduction, so it is removed from both.
        conductionListener?.let {
            conductions?.unregisterConductionListener(it)

            conductionServiceLazy?.activeConduction
                ?.unregisterConductionListener(it)
        }
    }

    override fun onResume() {
        super.onResume()
        if (finishRequested && !isFinishing)
            finish()
    }
}
