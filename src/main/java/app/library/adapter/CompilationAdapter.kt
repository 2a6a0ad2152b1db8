/*
 * Shows a vertical list of compilations, where each row has a title, a "watch all" text and a
 * horizontal inner list of library items. ListAdapter diffs each submitted CompilationElement list
 * with CompilationDiffCallback. On each bind the inner MaterialLibraryAdapter receives the
 * compilation's libraryElements. Inner item clicks go to onItemClick as a LibraryCardViewModel
 * through CompilationItemClickHandler. "Watch all" clicks go to the same callback with the whole
 * CompilationElement through WatchAllClickConsumer, so the callback must handle both types.
 */
package app.library.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.library.layout.ContentItemLayout
import app.library.model.CompilationElement
import com.jakewharton.rxbinding2.view.clicks
import ru.talrilix.school.R

class CompilationAdapter(
    private val context: Context,
    private val renderParams: ContentItemLayout,
    private val onItemClick: (item: Any) -> Unit,
    ) :
    ListAdapter<CompilationElement, CompilationAdapter.CompilationViewHolder>(
        CompilationDiffCallback(),
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompilationViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.compilation_item, parent, false)
        return CompilationViewHolder(view)
    }

    override fun onBindViewHolder(holder: CompilationViewHolder, position: Int) {
        val currentItem = getItem(position)
        // The inner adapter stays attached to the row's RecyclerView when the row is recycled.
        // Setup therefore runs only on the first bind of each row view, and later binds only push
        // new items. If the attached adapter is not a MaterialLibraryAdapter, the safe cast below
        // skips setting items.
        val recyclerView = holder.rvCompilation
        // Если адаптер внутреннего списка не инициализирован, иниц. его
        if (recyclerView.adapter == null) {
            with(holder.rvCompilation) {
                isNestedScrollingEnabled = false;
                // This writes to the shared renderParams object before it is handed over, so every
                // inner list built here gets expanded set to 0.
                renderParams.expanded = 0
                layoutManager = LinearLayoutManager(holder.view.context, RecyclerView.HORIZONTAL, false)
                adapter = MaterialLibraryAdapter(this@CompilationAdapter.context, renderParams, CompilationItemClickHandler(onItemClick))
            }
        }

        // Данные
        (recyclerView.adapter as? MaterialLibraryAdapter)?.setItems(currentItem.libraryElements)

        holder.tvCompilationName.text = currentItem.name

        val onWatchAll = holder.tvWatchAll
        // A new subscription is made on every bind, and it captures the compilation bound at this
        // moment.
        onWatchAll.clicks().subscribe(
            WatchAllClickConsumer(onItemClick, currentItem)
        )
    }


    /**
     * Each view is looked up on first access and then cached for the life of the holder.
     */
    inner class CompilationViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val rvCompilation: RecyclerView by lazy {
            view.findViewById<RecyclerView>(R.id.rvCompilation)
        }
        val tvCompilationName: TextView by lazy {
            view.findViewById<TextView>(R.id.tvCompilationName)
        }
        val tvWatchAll: TextView by lazy {
            view.findViewById<TextView>(R.id.tvWatchAll)
        }
    }

    /**
     * Rows count as the same item only when the whole elements are equal, and an item counts as
     * unchanged when the ids match.
     */
    class CompilationDiffCallback : DiffUtil.ItemCallback<CompilationElement>() {
        override fun areItemsTheSame(oldItem: CompilationElement, newItem: CompilationElement): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: CompilationElement, newItem: CompilationElement): Boolean {
            return oldItem.id == newItem.id
        }

    }

}
