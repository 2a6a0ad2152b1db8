/*
 * Shows TextBookViewModel rows, each with a cover, name, authors and a check box, and reports taps
 * as (book id, checked) pairs through selectionChanges. Callers submit new lists to differ, which
 * diffs them off the main thread and posts only the changed rows, while the adapter only reads
 * differ.currentList. A tap never writes back into the item, so the new state stays in the list
 * only if the subscriber submits an updated one.
 */
package library.bookupdate.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.ImageLoader
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import library.bookupdate.core.model.TextBookViewModel
import ru.talrilix.school.R

/**
 * Rows of the textbook update dialog; checking a row emits the book id with its new state.
 */
class BookUpdateAdapter : RecyclerView.Adapter<BookUpdateAdapter.BookUpdateViewHolder>() {

    /**
     * Rows count as the same book by id, and any field change, such as isSelected, makes that row
     * rebind.
     */
    val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<TextBookViewModel>() {
        override fun areItemsTheSame(oldItem: TextBookViewModel, newItem: TextBookViewModel) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: TextBookViewModel, newItem: TextBookViewModel) =
            oldItem == newItem
    })

    private val selectionSubject = PublishSubject.create<Pair<Long, Boolean>>()

    /** Book id and whether it is now selected, for every tap on a row. */
    val selectionChanges: Observable<Pair<Long, Boolean>> = selectionSubject

    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookUpdateViewHolder =
        BookUpdateViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_textbook_update, parent, false)
        )

    override fun onBindViewHolder(holder: BookUpdateViewHolder, position: Int) {
        val item = differ.currentList[position]
        holder.name.text = item.name.orEmpty()
        holder.authors.text = item.authors.orEmpty()
        ImageLoader.getInstance().displayImage(item.coverUrl, holder.cover)
        // Clearing the listener before setting isChecked stops a recycled row's old listener from
        // emitting a stale id when the box is set from the model.
        holder.selected.setOnCheckedChangeListener(null)
        holder.selected.isChecked = item.isSelected
        holder.selected.setOnCheckedChangeListener { _, checked ->
            selectionSubject.onNext(item.id to checked)
        }
        // A tap anywhere on the row toggles the box, which fires the listener above.
        holder.itemView.setOnClickListener { holder.selected.toggle() }
    }

    class BookUpdateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.ivCover)
        val name: TextView = view.findViewById(R.id.tvName)
        val authors: TextView = view.findViewById(R.id.tvAuthors)
        val selected: CheckBox = view.findViewById(R.id.cbSelected)
    }
}
