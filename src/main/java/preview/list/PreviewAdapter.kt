/*
 * Adapter for book rows that merges every row's clicks into one adapter-wide publisher. A click
 * goes from the row view to BookClickConsumer, into the holder's publisher, then through
 * PreviewConsumer to this publisher, which BooksFragment observes.
 */
package preview.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import books.item.BookClickConsumer
import books.item.BookViewHolder
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class PreviewAdapter : RecyclerView.Adapter<BookViewHolder>() {
    val items: MutableList<MaterialDTO> = mutableListOf()
    /**
     * Hot stream: only subscribers present at the moment of a click receive the book.
     */
    val publisher: FlowableProcessor<MaterialDTO> = PublishProcessor.create()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
        val book = items[position]

        holder.titleView.value.text = book.name ?: ""
        holder.authorView.value.text = book.author ?: ""

        // The consumer captures the book at this position, so a click emits the book bound here.
        holder.itemView.clicks()
                .subscribe(BookClickConsumer<Any>(holder, book))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        val holder = BookViewHolder(parent)

        // One subscription per holder, made once at creation, relays that holder's clicks to
        // publisher.
        holder.publisher.subscribe(PreviewConsumer<Any>(this))

        return holder
    }
}
