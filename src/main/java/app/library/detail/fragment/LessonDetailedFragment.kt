/*
 * Displays a library lesson's detail screen as a Moxy view. The presenter calls the show and hide
 * methods to toggle panels, enable the scenario and launch buttons, and fill the subject and group
 * spinners. onViewCreated wires both buttons to LaunchClickAction, both spinners to
 * SpinnerSelectionConsumer through Rx selection streams, and the tip button and root layout to
 * GroupTipClickListener. Choosing a subject rebuilds the group list from the presenter's
 * subjectGroups. Choosing a group switches which conduction from the presenter's lcm the presenter
 * listens to, then re-renders the launch state.
 */
package app.library.detail.fragment

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.auth.session.isContentDeveloper
import app.auth.session.isTeacher
import app.auth.session.logText
import app.auth.session.renderText
import f.a.a.a.dialog.DialogBuilder
import f.a.a.a.dialog.ShowPlainTextAction
import app.session.init.AppComponentHolder
import app.lesson.modal.LessonLoadState
import app.material.model.DetailedMaterialViewModel
import app.material.model.GroupViewModel
import app.material.model.LessonStageModel
import app.material.view.LessonListView
import app.pupil.lesson.event.LessonStage2
import library.filters.model.SubjectViewModel
import app.ui.rx.NotMinusOneFilter
import com.jakewharton.rxbinding2.widget.RxAdapterView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.library.detail.core.presenter.LessonDetailedPresenter
import ru.talrilix.school.library.library.detail.ui.view.LibraryCover
import ru.talrilix.school.library.library.detail.ui.view.lessons_stages.LessonStagesView
import ru.talrilix.school.library.library.detail.ui.view.materialModerationHistory.MaterialModerationHistoryView

/**
 * fragment_material_library_lesson_detailed.xml
 */
class LessonDetailedFragment : BaseMvpFragment<LessonListView, LessonDetailedPresenter>(), LessonListView {
    /**
     * Created lazily by the moxyPresenter delegate from the session component. Moxy ties the
     * presenter to the fragment rather than to its view, so it can outlive onDestroyView.
     */
    override val presenter: LessonDetailedPresenter by moxyPresenter {
        AppComponentHolder.getSessionComponent().getLessonDetailedPresenter()
    }

    /** The view's spinner subscriptions, cleared with the view. */
    private val viewDisposables = CompositeDisposable()

    /**
     * Collects every spinner subscription made in onViewCreated so that onDestroyView can end them
     * together.
     */
    private fun Disposable.addToComposite() = viewDisposables.add(this)

    /**
     * Adapts a no-argument function to a click listener, which is why LaunchClickAction can be
     * passed directly as a () -> Unit.
     */
    private fun View.click(action: () -> Unit) = setOnClickListener { action() }


    /**
     * These getters look the view up on each call, so they throw through requireView if used
     * before the view exists or after it is destroyed.
     */
    override fun getMaterialCover(): LibraryCover {
        return requireView().findViewById(R.id.materialCover)
    }

    override fun getModerationHistory(): MaterialModerationHistoryView {
        return requireView().findViewById(R.id.moderationHistory)
    }

    override fun getLayoutId(): Int = R.layout.fragment_material_library_lesson_detailed

    /**
     * Only showLessonsEmpty makes the subject and group selector visible again.
     */
    override fun hideList() {
        requireView().findViewById<View>(R.id.subjectGroupSelector).visibility = View.GONE
    }

    /**
     * Returns quietly when there is no view. Otherwise it resolves the string resource and passes
     * it to logText, without changing anything in the layout.
     */
    override fun showStageCount(resourceId: Int) {
        val view = view ?: return
        val text = getString(resourceId)
        logText(text)
    }

    /**
     * This method and showSubjectsEmpty only toggle whether launchLessonBtn is enabled, not its
     * visibility.
     */
    override fun showSubjectPicker() {
        requireView().findViewById<Button>(R.id.launchLessonBtn).isEnabled = false
    }

    override fun showSubjectsEmpty() {
        val launch = requireView().findViewById<Button>(R.id.launchLessonBtn)
        launch.isEnabled = true
    }

    /**
     * This method and clearGroups toggle the visibility of launchLessonBtn, as GONE and VISIBLE
     * respectively.
     */
    override fun showGroupsEmpty() {
        val launch = requireView().findViewById<Button>(R.id.launchLessonBtn)
        launch.visibility = View.GONE
    }

    override fun clearGroups() {
        val launch = requireView().findViewById<Button>(R.id.launchLessonBtn)
        launch.visibility = View.VISIBLE
    }

    override fun showLessonsEmpty() {
        requireView().findViewById<View>(R.id.subjectGroupSelector).visibility = View.VISIBLE
    }

    /**
     * Unlike hideContent, this leaves subjectGroupSelector alone, so the selector stays hidden
     * after a hide-then-show cycle until showLessonsEmpty runs.
     */
    override fun showContent() {
        requireView().findViewById<View>(R.id.mainInfo).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvEnterLessonStatus).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.viewScenario).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.materialRating).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.additionalInfo).visibility = View.VISIBLE
    }

    /**
     * SpinnerSelectionConsumer fills this with the presenter's notification text for the state of
     * the conduction it found.
     */
    override fun showGroupName(status: String) {
        val view = requireView().findViewById<TextView>(R.id.tvEnterLessonStatus)
        view.text = status
    }

    /**
     * This method and hideLessons only flip whether viewScenario is enabled.
     */
    override fun showSelectGroup() {
        val lp = requireView().findViewById<Button>(R.id.viewScenario)
        lp.isEnabled = false
    }


    override fun hideLessons() {
        val button = requireView().findViewById<Button>(R.id.viewScenario)
        button.isEnabled = true
    }

    override fun hideContent() {
        requireView().findViewById<View>(R.id.mainInfo).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvEnterLessonStatus).visibility = View.GONE
        requireView().findViewById<Button>(R.id.viewScenario).visibility = View.GONE
        requireView().findViewById<View>(R.id.subjectGroupSelector).setVisibility(View.GONE)
        requireView().findViewById<View>(R.id.materialRating).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.additionalInfo).visibility = View.GONE
    }

    /**
     * The action is built first and applied to a new DialogBuilder only when an activity exists.
     * LaunchClickAction routes the evaluator's reason for a blocked launch through here.
     */
    override fun showLessonTitle(message: String) {
        val activity = activity
        val action: (DialogBuilder) -> Unit = ShowPlainTextAction(message)
        // The dialog is only shown while the fragment is attached
        if (activity != null) {
            action(DialogBuilder(activity))
        }
    }

    /**
     * The stages view is made visible before it receives the list.
     */
    override fun showStages(stages: List<LessonStageModel>) {
        requireView().findViewById<LessonStagesView>(R.id.lessonStages).visibility = View.VISIBLE
        requireView().findViewById<LessonStagesView>(R.id.lessonStages).setData(stages)
    }

    /**
     * The superclass renders the shared parts first; this override then adds the topic line.
     */
    override fun showDetailedMaterial(viewModel: DetailedMaterialViewModel) {
        super.showDetailedMaterial(viewModel)

        val topic = viewModel.topic
        val staticLayout = SpannableString("Тема: $topic")
        // The span covers indices 0 to 5, exactly the five-character label and colon. For a topic
        // "Algebra", only the prefix before the space and the topic is bold.
        staticLayout.setSpan(StyleSpan(Typeface.BOLD), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        requireView().findViewById<TextView>(R.id.tvTopic).renderText(staticLayout, false)
    }

    override fun showSubjects(subjects: List<SubjectViewModel>) {
        val spinner = requireView().findViewById<Spinner>(R.id.chooseSubject)
        // ArrayAdapter writes each model's toString() into R.id.text1. A fresh adapter replaces
        // any earlier list on each call.
        val adapter = ArrayAdapter(requireActivity(), R.layout.material_library_choose_group_spinner_item_redesign, R.id.text1, subjects)
        adapter.setDropDownViewResource(R.layout.material_library_choose_group_spinner_item_dropdown_redesign)
        spinner.adapter = adapter
    }

    override fun showGroups(groups: List<GroupViewModel>) {
        val spinner = requireView().findViewById<Spinner>(R.id.chooseGroup)
        // The list arriving here from the subject consumer always starts with its id-0 entry.
        val adapter = ArrayAdapter(requireActivity(), R.layout.material_library_choose_group_spinner_item_redesign, R.id.text1, groups)
        adapter.setDropDownViewResource(R.layout.material_library_choose_group_spinner_item_dropdown_redesign)
        spinner.adapter = adapter
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kind 0 opens the scenario and kind 1 launches the lesson; see LaunchClickAction.
        view.findViewById<Button>(R.id.viewScenario).click(LaunchClickAction(0, this))

        view.findViewById<Button>(R.id.launchLessonBtn)
                .click(LaunchClickAction(1, this))

        val spinner = view.findViewById<Spinner>(R.id.chooseSubject)
        // Positions that pass NotMinusOneFilter reach the consumer, which reads
        // spinner.selectedItem rather than the emitted index. The subject consumer receives the
        // presenter as its target, while the group consumer below receives the fragment.
        RxAdapterView.itemSelections(spinner)
                .filter(NotMinusOneFilter)
                .subscribe(SpinnerSelectionConsumer<Int>(0, spinner, presenter))
                .addToComposite()

        val spinner2 = view.findViewById<Spinner>(R.id.chooseGroup)
        RxAdapterView.itemSelections(spinner2)
                .filter(NotMinusOneFilter)
                .subscribe(SpinnerSelectionConsumer<Int>(1, spinner2, this))
                .addToComposite()

        // The tip button fades the tip in, and a click anywhere on the root layout fades it out.
        view.findViewById<TextView>(R.id.lessonChooseGroupTipBtn).setOnClickListener(GroupTipClickListener(0, this))
        requireView().findViewById<ConstraintLayout>(R.id.rootLayout).setOnClickListener(GroupTipClickListener(1, this))
    }

    /**
     * Does nothing if the view is gone. Otherwise it fades the tip to alpha 0 over 500 ms after
     * startDelay, with an accelerating curve.
     */
    fun fadeOutGroupTip(startDelay: Long) {
        val tip = view?.findViewById<TextView>(R.id.lessonChooseGroupTip) ?: return
        tip.animate()
                .alpha(0f)
                .setStartDelay(startDelay)
                .setDuration(500)
                .setInterpolator(AccelerateInterpolator())
                .start()
    }

    /**
     * clear() rather than dispose() keeps the composite usable, because this fragment instance can
     * create a new view and subscribe again.
     */
    override fun onDestroyView() {
        viewDisposables.clear()
        super.onDestroyView()
    }

    companion object

    // kind 0 shows the group tip, kind 1 hides it
    class GroupTipClickListener(
            private val kind: Int,
            private val target: LessonDetailedFragment
    ) : View.OnClickListener {
        
        /**
         * Kind 0 fades the tip to full opacity over 500 ms and then runs DelayedHideRunnable. Kind
         * 1 calls fadeOutGroupTip with no delay.
         */
        override fun onClick(view: View) {
            when (kind) {
                0 -> target.requireView().findViewById<TextView>(R.id.lessonChooseGroupTip)
                        .animate()
                        .alpha(1f)
                        .setStartDelay(0L)
                        .setDuration(500)
                        .setInterpolator(DecelerateInterpolator())
                        .withEndAction(DelayedHideRunnable(target))
                        .start()
                1 -> {
                    target.fadeOutGroupTip(0L)
                }
                else -> throw NullPointerException()
            }
        }
    }

    // kind 0: subject selected (target is the presenter), kind 1: group selected (target is the fragment)
    class SpinnerSelectionConsumer<T>(
            private val kind: Int,
            private val spinner: Spinner,
            private val target: Any
    ) : Consumer<Int> {

        /**
         * The emitted index is ignored; each branch casts target to the type its kind was
         * constructed with.
         */
        override fun accept(index: Int) {
            when (kind) {
                0 -> {
                    // If the selection is not a SubjectViewModel, the group list is left
                    // unchanged.
                    val subject = spinner.selectedItem as? SubjectViewModel ?: return

                    val presenter = target as LessonDetailedPresenter

                    // Prepending this id-0 entry means the group spinner never gets an empty list.
                    // For a subject with id 3 and groups whose order is 3, 3 and 5, the spinner
                    // shows this entry plus the two groups of order 3.
                    val group = listOf(GroupViewModel(0, "Без группы", 0))

                    val subjectGroups = presenter.subjectGroups
                    val groups = group + subjectGroups.groups.filter { it.order == subject.id }
                    presenter.viewState.showGroups(groups)
                }
                1 -> {
                    val groupVM = spinner.selectedItem as? GroupViewModel ?: return

                    val fragment = target as LessonDetailedFragment

                    // Detaches from the current conduction. A finished one has its reference
                    // cleared without unregistering, while any other one has the listener
                    // unregistered but stays referenced until a match below replaces it.
                    with(fragment.presenter) {
                        val conduction = conduction
                        if (conduction != null) {
                            if (conduction.status == LessonStage2.LIFECYCLE_FINISHED) {
                                this.conduction = null
                            } else {
                                conduction.unregisterConductionListener(conductionListener)
                            }
                        }
                    }


                    with(fragment.presenter) {
                        // Re-evaluation and rendering happen only when the selection differs from
                        // the stored conductionState, so reselecting the same group skips them.
                        if (groupVM != conductionState) {
                            conductionState = groupVM
                            val lessonState = evaluator.checkLoadState(lessonTemplate, false)

                            renderLaunchState(lessonState)
                        }
                    }


                    // With no lessonTemplate, the lookup uses id -1.
                    val id = fragment.presenter.lessonTemplate?.id ?: -1
                    val groupID = groupVM.id
                    val conduction = fragment.presenter.lcm.find {
                        it.lessonTemplateId == id && it.getGroupId() == groupID
                    }

                    // Only a conduction matching both template and group becomes current, gets the
                    // listener and updates the status text.
                    if (conduction != null) {
                        conduction.registerConductionListener(fragment.presenter.conductionListener)
                        fragment.presenter.viewState.showGroupName(fragment.presenter.getUserFriendlyNotificationText(conduction.state))
                        fragment.presenter.conduction = conduction
                    }
                }
                else -> throw NullPointerException()
            }


        }
    }

    // kind 0 opens the scenario, kind 1 launches the lesson for the selected group
    class LaunchClickAction(
            private val kind: Int,
            private val target: LessonDetailedFragment
    ) : () -> Unit {

        /**
         * Kind 0 always starts the scenario with group 0 and true as its second argument. Kind 1
         * resolves the group from the user's role first.
         */
        override fun invoke() {
            when (kind) {
                0 -> {
                    target.presenter.startLesson(0, true)
                }
                1 -> {
                    val selectedGroup = target.requireView().findViewById<Spinner>(R.id.chooseGroup).selectedItem as? GroupViewModel

                    // A content developer always launches with 0. A teacher uses the selected
                    // group's id, which can be 0 for the leading entry or null if nothing is
                    // selected. Any other role gets null.
                    val groupIdToLaunchWith: Int? = when {
                        target.presenter.userSessionData.isContentDeveloper() -> 0
                        target.presenter.userSessionData.isTeacher() -> selectedGroup?.id
                        else -> null
                    }

                    // A null group id is only logged under the MATERIAL_LIBRARY tag, and nothing
                    // is launched.
                    if (groupIdToLaunchWith == null) {
                        Tags.e("GroupIdToLaunchWith id is null", "MATERIAL_LIBRARY")
                    } else {
                        val lessonState = target.presenter.evaluator.checkLoadState(target.presenter.lessonTemplate, false)

                        // The load state is re-checked at click time. A state that cannot be
                        // launched is shown to the user as a plain-text dialog through
                        // showLessonTitle.
                        if (LessonLoadState.isLessonCanBeLaunched(lessonState)) {
                            target.presenter.startLesson(groupIdToLaunchWith, false)
                        } else {
                            target.presenter.viewState.showLessonTitle(target.presenter.evaluator.getStateDescription(lessonState))
                        }
                    }

                }
                else -> throw NullPointerException()
            }
        }
    }
}
