package school.client.mobile.app.lesson.testing.stages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lesson.conduction.TeacherModelProvider
import app.lesson.stage.ui.DistributionAdapter

/**
 * Tablet panel beside the test stage preview: the variants of the current test stage with the
 * pupils assigned to each. TeacherLessonActivity refreshes it when the stage changes.
 */
class TestStagesDistributionFragment : Fragment() {

    private var adapter: DistributionAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = DistributionAdapter(context).also { this@TestStagesDistributionFragment.adapter = it }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshDistribution()
    }

    /** Shows the variants of the lesson's current stage again. */
    fun refreshDistribution() {
        val stage = (activity as? TeacherModelProvider)?.lesson?.currentStage ?: return
        adapter?.setStage(stage)
    }
}
