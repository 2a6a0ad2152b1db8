/*
 * Binds pie sectors to a chart and its percent label.
 */
package app.lesson.piechart

import android.widget.FrameLayout
import android.widget.TextView
import ru.talrilix.school.R
import ru.talrilix.school.library.ui.lessons.views.PieChart
import kotlin.math.ceil

class PieChartView(flPieChartContainer: FrameLayout) {

    val pieChart: PieChart
        = flPieChartContainer.findViewById(R.id.pcPieChart)
    val percentText: TextView
        = flPieChartContainer.findViewById(R.id.tvPieChartPercent)

    fun bind(data: List<PieChart.Sector>) {
        // The label shows the sector sum clamped to 0..100 and rounded up. For example, three
        // sectors of 33.3 sum to about 99.9 and show 100%, and an empty list shows 0%.
        val percent = data.fold(0f) { acc, sector -> acc + sector.percent }
        percentText.text =
            "${ceil(percent.coerceIn(0f, 100f)).toInt()}%"
        pieChart.setData(data)
    }
}
