/*
 * Shows one row per pupil of the current lesson stage in a RecyclerView, reading the stage from
 * the stage-aware object on every call rather than keeping its own copy. Each bound row shows the
 * pupil's name, a variant label and a pie chart of the share of known answers. A tap is passed
 * through PupilClickListener to the onPupilClick callback.
 */
package app.lesson.pupils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.session.init.AppComponentHolder
import app.lesson.piechart.PieChartView
import ru.talrilix.school.R
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.ui.lessons.views.PieChart

class PupilAdapter(val ctx: Context, val stageAware: LessonStage.CurrentStageAware) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives the pupil's name, variant and pupil index when a row is tapped; while null, taps do
     * nothing.
     */
    var onPupilClick: ((String, Int, Int) -> Unit)? = null

    private val inflater = LayoutInflater.from(ctx)

    class PupilViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.tvName)
        val variantView: TextView = view.findViewById(R.id.tvVariant)
        val pieChartContainer: FrameLayout = view.findViewById(R.id.flPieChartContainer)
        // The not-seen colour fills the chart background, so any part not covered by the single
        // sector reads as unseen; dividers are off.
        val pieChart: PieChartView = PieChartView(pieChartContainer).apply {
            pieChart.diagramBackgroundColor = notSeenColor
            pieChart.showDividers = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PupilViewHolder(inflater.inflate(R.layout.test_pupil_adapter_item, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A missing stage or allocation, or an empty child list, returns early and leaves the row
        // as it was instead of throwing.
        val childInfo = stageAware.currentStage?.allocation?.asChildInfoList()?.takeIf { !it.isEmpty() }?.get(position)
            ?: return
        (holder as PupilViewHolder).run {
            // A fresh listener on every bind makes a recycled row report the pupil it now shows.
            view.setOnClickListener(PupilClickListener(this@PupilAdapter, childInfo))
            nameView.text = childInfo.child.name ?: "???"
            // The stored variant is shown plus one, so a stored 0 is formatted as 1.
            variantView.text = ctx.getString(R.string.variant, childInfo.variant + 1).format()
            stageAware.currentStage?.selfIndex?.let { selfIndex ->
                val aggregatedAnswers = childInfo.child.getAggregatedAnswers(selfIndex)
                // One sector sized by knownPercentage, drawn in the right-answer colour.
                pieChart.bind(
                    listOf(PieChart.Sector(aggregatedAnswers.knownPercentage, rightAnswerColor))
                )
            }
        }
    }

    /**
     * With no stage or allocation the count is 0, so the list is empty.
     */
    override fun getItemCount(): Int = stageAware.currentStage?.allocation?.totalChildCount ?: 0

    companion object {
        /**
         * Both colours are read once from app-wide resources, when the companion is first used.
         */
        val notSeenColor: Int = AppComponentHolder.resources().getColor(R.color.lesson_not_seen_answer_color)
        val rightAnswerColor: Int = AppComponentHolder.resources().getColor(R.color.lesson_right_answer_color)
    }
}
