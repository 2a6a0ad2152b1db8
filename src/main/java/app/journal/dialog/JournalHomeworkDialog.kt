/*
 * Shows a dialog that lists the homeworks of one schedule item. onViewCreated reads the schedule
 * item and the homework list from the fragment arguments and builds a HomeworkListFragment from
 * them. It places that fragment into flContainer through the child fragment manager and hands the
 * same fragment to the click listener of the add-task row. The add-task view is looked up once and
 * kept in viewCache. onDestroyView clears that cache and disposes the companion's shared
 * disposables.
 */
package app.journal.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import app.homework.list.AddHomeworkClickListener
import app.homework.list.HomeworkListFragment
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.HomeworkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO

class JournalHomeworkDialog : androidx.fragment.app.DialogFragment() {
    lateinit var taskFragment: HomeworkListFragment
    lateinit var scheduleItem: ScheduleItemDTO
    /**
     * Maps a view id to the view found for it. It is created on first use in onViewCreated and
     * emptied in onDestroyView, so a recreated view is looked up again.
     */
    var viewCache: HashMap<Int, View?>? = null

    val homeworks: ArrayList<HomeworkDTO> = ArrayList()


    companion object {
        // Shared by every instance through the companion object, so any instance's onDestroyView
        // disposes it.
        @JvmField
        var disposables: io.reactivex.disposables.CompositeDisposable? = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The no-title feature must be requested before the dialog's content is set, so it is done
        // while the view is being created.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_journal_homework, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables?.dispose()
        viewCache?.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // Both argument keys must be present. A missing schedule item makes this cast throw,
            // and without any arguments scheduleItem stays uninitialised and the next line throws.
            scheduleItem = getSerializable("scheduleItemKey") as ScheduleItemDTO
            val dtos = getSerializable("homeworkKey") as List<HomeworkDTO>
            homeworks.addAll(dtos)
        }
        taskFragment = HomeworkListFragment.newInstance(scheduleItem, homeworks)
        val fragment = taskFragment
        // Cached lookup of the add-task button
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // The first call finds nothing cached, so it falls through to findViewById on the root
        // inflated in onCreateView.
        var addTaskView = viewCache!![R.id.rlAddTask]
        if (addTaskView == null) {
            val root = getView()
            if (root != null) {
                addTaskView = root.findViewById(R.id.rlAddTask)
                viewCache!![R.id.rlAddTask] = addTaskView
            }
        }
        (addTaskView as RelativeLayout).setOnClickListener(AddHomeworkClickListener(fragment))
        val transaction = childFragmentManager.beginTransaction()
        // replace removes whatever fragment flContainer already holds; commit runs the transaction
        // asynchronously.
        transaction.replace(R.id.flContainer, taskFragment)
        transaction.commit()
    }
}
