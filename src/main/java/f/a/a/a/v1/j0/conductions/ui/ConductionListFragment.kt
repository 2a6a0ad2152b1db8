/*
 * Dialog fragment that lists the lessons being conducted and lets the user switch the active one.
 * Its Moxy presenter comes from the session component and pushes item models into the adapter
 * through showConductions. A tap looks up the matching non-preview conduction and asks the
 * conduction manager to switch to it. The adapter is created in onViewCreated, so showConductions
 * must not run before the view exists, or the lateinit adapter throws.
 */
package f.a.a.a.v1.j0.conductions.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import f.a.a.a.v1.j0.conductions.view.ConductionListItemViewModel
import f.a.a.a.v1.j0.conductions.view.ConductionListView
import app.pupil.lesson.event.LessonStage2 as LessonStage
import app.session.init.AppComponentHolder
import app.lessons.conduction.ConductionAdapter
import app.ui.component.ComponentAccessor
import app.ui.rx.OrientationProvider
import app.ui.rx.ScreenOrientation
import app.auth.session.isTablet
import app.auth.session.visibleBy
import kotlinx.android.synthetic.main.fragment_lesson_conductions.*
import moxy.MvpAppCompatDialogFragment
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R

class ConductionListFragment : MvpAppCompatDialogFragment(), ComponentAccessor, ConductionListView,
    OrientationProvider {
    /**
     * Moxy creates the presenter lazily and keeps it across configuration changes.
     */
    private val presenter by moxyPresenter {
        AppComponentHolder.getSessionComponent().getLessonConductionListPresenter()
    }
    override fun getOrientation(): ScreenOrientation =
        ScreenOrientation.SENSOR

    private lateinit var adapter: ConductionAdapter



    /**
     * This exits the student lesson flow router as a side effect, then returns true every time.
     */
    override fun isAvailable(): Boolean {
        val studentLessonRouter = presenter.studentLessonFlowRouter
        studentLessonRouter.exit()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_lesson_conductions, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Phones and tablets each have their own header, and exactly one of the two is visible.
        val isTablet = isTablet()
        phoneConductionListHeaderView.visibleBy(!isTablet)
        tabletConductionListHeaderView.visibleBy(isTablet)

        rvLessons.layoutManager = LinearLayoutManager(requireContext())
        adapter = ConductionAdapter { lessonId: Int ->
            val conduction = presenter.getNonPreviewConductions().firstOrNull {
                it.getCalendarLessonId() == lessonId
            }
            if (conduction != null) {
                val conductionManager = presenter.lessonConductionManager
                val currentConduction = conductionManager.activeConduction

                // All three checks must hold: the manager allows the switch, the target is not
                // already active, and its stage is IN_ROOM_WHILE_ANOTHER_LESSON_IN_PROGRESS.
                // Tapping the active lesson, for example, does nothing.
                if (conductionManager.canSwitchConduction(
                        currentConduction,
                        conduction
                    ) && conduction != currentConduction
                    && conduction.status === LessonStage.IN_ROOM_WHILE_ANOTHER_LESSON_IN_PROGRESS
                ) {
                    conductionManager.switchTo(conduction)
                }
            }
        }
        rvLessons.adapter = adapter
    }

    /**
     * Выводит список уроков на экран.
     */
    override fun showConductions(conductions: List<ConductionListItemViewModel>) {
        adapter.submitList(conductions)
    }

    companion object
}
