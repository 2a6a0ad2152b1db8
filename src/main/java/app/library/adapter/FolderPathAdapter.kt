/*
 * Renders the path to the chosen folder as a row of names with folder icons. Every entry except
 * the last gets folder_path_color, medium weight and ic_folder_item. The last entry gets gray_66,
 * regular weight and the end-of-path icon. Setting items redraws the whole list, and tapping a
 * name passes that folder's id and name to onPathClick.
 */
package app.library.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.library.model.FolderElement
import app.ui.font.LatoFont
import kotlinx.android.extensions.LayoutContainer
import ru.talrilix.school.R

// Адаптер, отображающий путь до выбранной папки
class FolderPathAdapter(
    private val context: Context?,
    private val onPathClick: (id: Long, name: String) -> Unit,
    ) : RecyclerView.Adapter<FolderPathAdapter.FolderPathViewHolder>() {

    var items: List<FolderElement> = listOf()
        set(value) {
            field = value
            notifyItemRangeChanged(0, value.size)
            // The full refresh rebinds every row, so the entry that was last before the change
            // loses its end-of-path styling.
            notifyDataSetChanged()

        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderPathViewHolder {
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.folder_path_item, parent, false)
        return FolderPathViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: FolderPathViewHolder, position: Int) {
        val currentItem = items[position]
        holder.tvFolderPath.text = currentItem.name

        // With three items, positions 0 and 1 take this branch and position 2 takes the else
        // branch. Both branches set color, font and icon because recycled holders keep the
        // previous styling.
        if (position != itemCount - 1) {
            // Тут покрасим в другой цвет
            holder.tvFolderPath.setTextColor(context!!.getColor(R.color.folder_path_color))
            LatoFont.medium.applyTo(holder.tvFolderPath)
            holder.ivFolder.setImageResource(R.drawable.ic_folder_item)
        } else {
            // Тут покрасим последний элемент пути
            holder.tvFolderPath.setTextColor(context!!.getColor(R.color.gray_66))
            LatoFont.regular.applyTo(holder.tvFolderPath)

            holder.ivFolder.setImageResource(R.drawable.ic_folder_item_end_path)
        }
    }


    inner class FolderPathViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        val tvFolderPath : TextView by lazy { containerView.findViewById<TextView>(R.id.tvPathName) }
        val ivFolder : ImageView by lazy { containerView.findViewById<ImageView>(R.id.ivFolder) }

        init {
            // The listener is set once per holder, and the position is read at click time.
            tvFolderPath.setOnClickListener {
                val elementPosition: Int = bindingAdapterPosition
                // Positions of -1 and positions outside the current items are ignored.
                if (elementPosition >= 0 && elementPosition < items.size) {
                    val item = items[elementPosition]
                    // The list is refreshed before onPathClick runs.
                    notifyDataSetChanged()
                    onPathClick.invoke(item.id, item.name)
                }
            }
        }
    }
}
