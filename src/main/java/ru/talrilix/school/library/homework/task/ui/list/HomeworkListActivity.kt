/*
 * Shows the homework list for one schedule item. It reads the item and its homework list from the
 * extras that start() packs, then hosts a HomeworkListFragment built from them. The fragment is
 * looked up by tag first, so a recreated activity reuses it, and the add button is wired to
 * whichever fragment is found or created. start() also keeps a CompositeDisposable in the
 * companion object, and onDestroy clears it only when the activity is finishing.
 */
package ru.talrilix.school.library.homework.task.ui.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import app.homework.list.AddHomeworkClickListener
import app.homework.list.HomeworkListFragment
import app.fragment.base.ToolbarActivity
import app.lesson.modal.EventDispatcher as EventBus
import f.a.a.a.n2.logging.CrashReporter
import io.reactivex.disposables.CompositeDisposable
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_homework_list.btnAddHomework
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.HomeworkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO

class HomeworkListActivity : ToolbarActivity() {
    /**
     * Filled once in onCreate from the extras, and the same list is passed to a newly created
     * fragment.
     */
    private val homeworkList: ArrayList<HomeworkDTO> = ArrayList()
    private lateinit var scheduleItem: ScheduleItemDTO
    /**
     * Either restored by tag or newly created in onCreate; it stays null only when the extras were
     * missing.
     */
    private var homeworkFragment: HomeworkListFragment? = null

    /**
     * No events are subscribed, so handleEvent is left empty.
     */
    override fun getSubscribedEvents(): Set<EventBus.EventType>? {
        return null
    }

    override fun handleEvent(event: EventBus.EventType, extra: Array<Any?>) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_homework_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (needsLoginRedirect) return

        setTitle(R.string.homework)

        val extras = intent.extras
        // With no extras the report is sent and setup stops, so no fragment is added and the add
        // button gets no listener.
        if (extras == null) {
            CrashReporter.reportMessage(
                "HomeworkListActivity has obtained null extras.",
                "APP"
            )
            return
        }

        // Both casts throw if a key is missing or holds another type, so the activity depends on
        // extras packed as start() packs them.
        scheduleItem = extras.getSerializable(SCHEDULE_ITEM_KEY) as ScheduleItemDTO
        homeworkList.addAll(
            elements = extras.getSerializable(HOMEWORK_LIST_KEY) as List<HomeworkDTO>
        )

        // After a recreation the fragment manager has already restored the fragment under this
        // tag, so it is reused rather than added twice.
        homeworkFragment = supportFragmentManager
            .findFragmentByTag(HOMEWORK_LIST_TAG) as? HomeworkListFragment
        if (homeworkFragment == null) {
            homeworkFragment = HomeworkListFragment.newInstance(scheduleItem, homeworkList)

            supportFragmentManager
                .beginTransaction()
                .add(
                    /* containerViewId = */ R.id.flContainer,
                    /* fragment = */ homeworkFragment!!,
                    /* tag = */ HOMEWORK_LIST_TAG
                )
                .commit()
        }

        // The listener is set on every creation, because the button belongs to the new activity
        // instance even when the fragment was restored.
        homeworkFragment?.let {
            btnAddHomework.setOnClickListener(AddHomeworkClickListener(fragment = it))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing only when finishing keeps the shared disposable alive across configuration
        // changes, where the activity is destroyed and recreated.
        if (isFinishing) {
            disposable?.clear()
            disposable = null
        }
    }

    companion object {
        private const val SCHEDULE_ITEM_KEY = "scheduleItemKey"
        private const val HOMEWORK_LIST_KEY = "homeworkKey"
        private const val HOMEWORK_LIST_TAG = "HOMEWORK_LIST_TAG"
        /**
         * Static, so it outlives each activity instance, and every call to start() overwrites it.
         */
        private var disposable: CompositeDisposable? = null

        fun start(
            context: Context,
            scheduleItem: ScheduleItemDTO,
            homeworkList: List<HomeworkDTO>,
            disposable: CompositeDisposable?
        ) {
            val intent = Intent(context, HomeworkListActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        SCHEDULE_ITEM_KEY to scheduleItem,
                        HOMEWORK_LIST_KEY to (homeworkList as Serializable)
                    )
                )
            }

            // Stored before launching so that onDestroy of the finishing activity can clear it.
            this.disposable = disposable
            context.startActivity(intent)
        }
    }
}
