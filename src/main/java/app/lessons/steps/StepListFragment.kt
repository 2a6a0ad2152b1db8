/*
 * Lists a lesson's stages and keeps the list in step with the global StepEvents. onViewCreated
 * loads the lesson by its LESSON_ID argument, builds a StepsAdapter over the shared stages list
 * with the current stage selected, routes row clicks to PositionClickPublisher, and subscribes to
 * notify, set-position and scroll events. onDestroyView drops those subscriptions and view
 * bindings.
 */
package app.lessons.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.binding.unbindViews
import app.fragment.binding.view
import io.reactivex.disposables.CompositeDisposable
import ru.talrilix.school.R
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.TeacherLessonModel

class StepListFragment : Fragment() {

    val recyclerView: RecyclerView by view(R.id.rvSteps)

    lateinit var adapter: StepsAdapter

    var lessonModel: TeacherLessonModel? = null
    /**
     * The adapter holds this same list, so refilling it here changes what the adapter shows.
     */
    private val stages: ArrayList<LessonStage> = ArrayList()
    private val disposables = CompositeDisposable()
    /**
     * This is set once the view exists; NotifyAction and isPositionOutOfView check it before
     * touching the list.
     */
    var attached = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lesson_step_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the subscriptions stops event callbacks from reaching a fragment whose views
        // are gone.
        disposables.clear()
        unbindViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        attached = true

        arguments?.let {
            // A missing key reads as 0.
            val lessonId = it.getInt(LESSON_ID)
            lessonModel = TeacherLessonModel.getInstanceForLessonId(lessonId)
            stages.clear()
            stages.addAll(lessonModel?.stages ?: arrayListOf())
        }

        // -1 means no stage is selected when the lesson has no current stage.
        adapter = StepsAdapter(stages, lessonModel?.currentStage?.selfIndex ?: -1)
        adapter.onItemClick = PositionClickPublisher

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        // PositionAction mode 0 sets the position, mode 1 scrolls to it
        disposables.addAll(
            StepEvents.notifyEventSubject.subscribe(CallbackConsumer(NotifyAction(this))),
            StepEvents.setPositionEventSubject.subscribe(CallbackConsumer(PositionAction(0, this))),
            StepEvents.scrollEventSubject.subscribe(CallbackConsumer(PositionAction(1, this)))
        )

    }

    fun isPositionOutOfView(position: Int): Boolean {
        // When the fragment is not attached, both bounds are -1, so every position from 0 up
        // counts as out of view.
        val firstPosition = if(attached) (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() else -1
        val lastPosition = if(attached) (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() else -1

        // For example, with rows 3 to 7 visible, position 9 gives true and position 5 gives false.
        return firstPosition > position || lastPosition < position
    }

    companion object {

        @JvmStatic
        fun createArguments(lessonId: Int): Bundle {
            return bundleOf(LESSON_ID to lessonId)
        }

        const val LESSON_ID = "ru.talrilix.school.library.ui.lessons.lessonsteps.LessonStepListFragment.LESSON_ID"
    }

}
