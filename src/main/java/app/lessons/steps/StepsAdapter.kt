/*
 * Adapter for lesson stages. It numbers rows from 1 and draws the row at selectedPosition with
 * disabled views, while clicks on other rows go to onItemClick. A change to selectedPosition only
 * shows after the rows are bound again.
 */
package app.lessons.steps

import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.fragment.recycler.BaseViewHolder
import app.lesson.modal.UiUtils
import kotlinx.android.synthetic.main.item_lesson_step.*
import ru.talrilix.school.R
import ru.talrilix.school.library.model.LessonStage

class StepsAdapter(private val items: List<LessonStage>, var selectedPosition: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClick: ((Int) -> Unit)? = null

    /**
     * The layout is picked for each holder from UiUtils.isTablet().
     */
    inner class StepHolder(parent: ViewGroup) : BaseViewHolder<LessonStage>(if (UiUtils.isTablet()) R.layout.item_lesson_step else R.layout.item_lesson_step_phone, parent) {
        val tvPosition: TextView = itemView.findViewById(R.id.tvPosition)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clicking the row that is already selected does nothing, and a null
                    // onItemClick also makes clicks do nothing.
                    if (selectedPosition != adapterPosition) {
                        onItemClick?.invoke(adapterPosition)
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as StepHolder
        // This uses the holder's adapterPosition, not the position argument.
        holder.tvPosition.text = (holder.adapterPosition + 1).toString()
        holder.tvTitle.text = items[holder.adapterPosition].name
        // For example, with selectedPosition 2, the third row shows "3" and both of its views are
        // disabled.
        val isActive = holder.adapterPosition != selectedPosition
        holder.tvPosition.isEnabled = isActive
        holder.tvTitle.isEnabled = isActive
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StepHolder(parent)
    }
}
