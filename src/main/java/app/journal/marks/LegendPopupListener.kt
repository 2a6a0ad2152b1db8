/*
 * Click handler that builds a fading, arrowless balloon popup and shows it above the anchor icon.
 * The popup lists legend entries read from two parallel array resources. Each click builds a new
 * balloon, adapter and list. The four Legend objects set up the adapter delegate that inflates,
 * matches and binds each row.
 */
package app.journal.marks

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.DelegateAdapter
import com.skydoves.balloon.Balloon
import ru.talrilix.school.R
import app.ui.adapter.Identifiable
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import ru.talrilix.school.databinding.ItemPopupLegendBinding
import ru.talrilix.school.data.model.ui.journal.LegendUiModel
import com.skydoves.balloon.BalloonAnimation
import app.ui.util.dpValue

internal class LegendPopupListener(
    private val anchor: ImageView,
    isForTeacher: Boolean,
    private val context: Context
) : (View) -> Unit {
    override fun invoke(view: View) {
        val builder = Balloon.Builder(context)
        builder.setLayout(R.layout.layout_popup_legend)
        // Turns the pixel dimension back into sp for the balloon; for example, 24 px at a
        // scaledDensity of 2.0 gives 12.
        builder.setTextSize(context.resources.getDimensionPixelSize(R.dimen.xsmall_text_size) /
            Resources.getSystem().displayMetrics.scaledDensity)
        builder.setMargin(context.resources.getDimensionPixelSize(R.dimen.default_margin_half).dpValue)
        builder.setIsVisibleArrow(false)
        builder.setBackgroundDrawableResource(R.drawable.bg_balloon)
        builder.setBalloonAnimation(BalloonAnimation.FADE)
        val balloon = builder.build()
        val adapter = DelegateAdapter(
            adapterDelegateViewBinding<LegendUiModel, Identifiable, ItemPopupLegendBinding>(LegendBindingFactory, LegendItemPredicate, LegendInflaterProvider, LegendSetupAction)
        )

        val titles = context.resources.getStringArray(R.array.journal_fast_marks_legend_title)
        val marks = context.resources.obtainTypedArray(R.array.journal_fast_marks_legend_mark)
        // Titles and marks pair up by index, and a missing mark entry becomes an empty string.
        val legend = titles.mapIndexed { index, s ->
            LegendUiModel(s, marks.getString(index).orEmpty())
        }
        // Released only after mapIndexed, which reads every mark eagerly.
        marks.recycle()
        adapter.items = legend

        // layout_popup_legend must contain a RecyclerView with the id recycler for this lookup to
        // work.
        balloon.getContentView().findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(this.context)
            this.adapter = adapter
        }

        balloon.showAlignTop(anchor)
    }
}
