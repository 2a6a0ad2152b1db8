/*
 * Shows a fixed list of lesson stages, one row each, with a number taken from the row's position
 * and the stage's title.
 */
package app.cover.lessonstages

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.material.model.LessonStageModel
import ru.talrilix.school.R

/**
 * Rows of a lesson template's stages: the stage number and its title.
 */
class LessonStagesAdapter(
    private val items: List<LessonStageModel>
) : RecyclerView.Adapter<LessonStagesAdapter.StageViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StageViewHolder =
        StageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_library_lesson_stage, parent, false)
        )

    override fun onBindViewHolder(holder: StageViewHolder, position: Int) {
        val item = items[position]
        // Numbers come from the position, not from the stage, so the first row shows 1 and the
        // third shows 3 whatever the list holds.
        holder.number.text = holder.itemView.context.getString(R.string.stage_num, position + 1)
        // A null title shows an empty line rather than the text "null".
        holder.title.text = item.title.orEmpty()
    }

    /**
     * Looks up both text views once per inflated row, so binding only sets their text.
     */
    class StageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.tvStageNumber)
        val title: TextView = view.findViewById(R.id.tvStageTitle)
    }
}
