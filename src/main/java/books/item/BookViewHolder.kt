/*
 * Row holder for one book, with title and author views that PreviewAdapter fills through value.
 */
package books.item

import android.view.ViewGroup
import android.widget.TextView
import app.auth.session.bindView
import app.fragment.recycler.BaseViewHolder
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import ru.talrilix.school.R
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class BookViewHolder(parent: ViewGroup) : BaseViewHolder<MaterialDTO>(R.layout.phone_item_homework_book, parent) {
    /**
     * Per-row relay. BookClickConsumer pushes the clicked book here, and PreviewAdapter subscribes
     * once per holder to pass it on.
     */
    val publisher: FlowableProcessor<MaterialDTO> = PublishProcessor.create()
    val titleView = bindView<TextView>(R.id.tvTitle)
    val authorView = bindView<TextView>(R.id.tvDescription)
}
