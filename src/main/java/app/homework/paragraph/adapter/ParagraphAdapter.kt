/*
 * Binds a tree of ParagraphItem rows into a RecyclerView and relays check toggles through one
 * adapter-wide stream. getItemViewType gives 1 to items that have children and 0 to leaves.
 * onCreateViewHolder builds a ParagraphHolder for type 1, whose icon shows an expand arrow, and an
 * ExpandableParagraphHolder otherwise, whose clicks flip isInBook. Each
 * ExpandableParagraphHolder's toggleSubject is subscribed into selections when the holder is
 * created, so a click reaches the subscribers of selections without any tracking of individual
 * holders. Both holders cast bound items to BookParagraphsFragment.ParagraphItem and indent rows
 * by the position passed to onBindItem.
 */
package app.homework.paragraph.adapter

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.fragment.recycler.TreeAdapter
import app.fragment.recycler.TreeItem
import app.fragment.recycler.TreeViewHolder
import app.homework.paragraph.fragment.BookParagraphsFragment
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.ParagraphDTO

class ParagraphAdapter : TreeAdapter<ParagraphDTO, TreeItem<ParagraphDTO>>() {

    /**
     * A PublishProcessor delivers only toggles emitted after a subscriber attaches, so the
     * consumer must subscribe before rows are clicked. Each item arrives with isInBook already
     * flipped.
     */
    val selections: FlowableProcessor<BookParagraphsFragment.ParagraphItem> = PublishProcessor.create()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        1 -> ParagraphHolder(this, parent)
        else -> ExpandableParagraphHolder(this, parent).also {
            // Forwards every toggle from this holder into selections. The subscription is made
            // once, when the holder is created, and stays in place while the holder is reused.
            it.toggleSubject.subscribe(selections)
        }
    }

    /**
     * Reading children builds a ParagraphItem's lazy child list on first access, and null and
     * empty both count as a leaf. Example: a paragraph with three elements gives 1, and one with
     * none gives 0.
     */
    override fun getItemViewType(position: Int) = when (items[position].children.isNullOrEmpty()) {
        true -> 0
        false -> 1
    }

    /**
     * Row for a paragraph that has children: it shows the title and an arrow icon reflecting
     * isExpanded, and it subscribes to no clicks itself.
     */
    class ParagraphHolder(
        adapter: ParagraphAdapter,
        parent: ViewGroup
    ) : TreeViewHolder<ParagraphDTO, TreeItem<ParagraphDTO>>(adapter, R.layout.phone_item_homework_paragraph, parent) {

        /**
         * Each view is looked up on first use and cached for the life of the holder, so rebinding
         * a recycled row does not repeat findViewById.
         */
        private val titleView: TextView by lazy { containerView.findViewById(R.id.tvTitle) }
        private val checkIcon: ImageView by lazy { containerView.findViewById(R.id.ivCheck) }
        private val childMarginView: View by lazy { containerView.findViewById(R.id.childMargin) }


        override fun bindItem(item: TreeItem<ParagraphDTO>) {
            // Throws ClassCastException for any TreeItem other than ParagraphItem. The cast also
            // smart-casts item for the title access below.
            item as BookParagraphsFragment.ParagraphItem
            super.bindItem(item)

            titleView.text = item.paragraph.title
        }

        override fun toggleExpansion() {
            super.toggleExpansion()
            // isExpanded is read after the base call, so the arrow shows whatever state that call
            // leaves: down when expanded, up when collapsed.
            val paragraph = this.item as BookParagraphsFragment.ParagraphItem
            checkIcon.visibility = View.VISIBLE

            if (paragraph.isExpanded) {
                checkIcon.setImageResource(R.drawable.ic_arrow_drop_down)
            } else {
                checkIcon.setImageResource(R.drawable.ic_arrow_drop_up)
            }
        }

        override fun onBindItem(position: Int) {
            val resources = itemView.resources

            val typedValue = TypedValue()
            // With resolveRefs set to true, resourceId names the resource the theme attribute
            // points to, which getDimension then converts to pixels.
            itemView.context.theme.resolveAttribute(
                R.attr.expandable_adapter_child_start_margin,
                typedValue,
                true
            )
            val childStartMargin =
                resources.getDimension(typedValue.resourceId)

            // When the view has no layout params yet, fresh MATCH_PARENT by WRAP_CONTENT params
            // are created, and their width is overwritten below.
            val layoutParams = childMarginView.layoutParams
                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The indent grows linearly with position and is truncated to an int. With a 16px
            // margin, position 0 gives 0px and position 2 gives 32px.
            layoutParams.width = (position * childStartMargin).toInt()
            childMarginView.layoutParams = layoutParams
        }
    }

    /**
     * Row for a leaf paragraph: a click toggles whether the paragraph is in the book, and the
     * check icon mirrors that flag.
     */
    class ExpandableParagraphHolder(
        adapter: ParagraphAdapter,
        parent: ViewGroup
    ) : TreeViewHolder<ParagraphDTO, TreeItem<ParagraphDTO>>(adapter, R.layout.phone_item_homework_paragraph, parent) {

        private val titleView: TextView by lazy { containerView.findViewById(R.id.tvTitle) }
        private val checkIcon: ImageView by lazy { containerView.findViewById(R.id.ivCheck) }
        private val childMarginView: View by lazy { containerView.findViewById(R.id.childMargin) }

        /**
         * Emits the item after each toggle. The adapter subscribes its selections processor to
         * this on creation.
         */
        val toggleSubject: FlowableProcessor<BookParagraphsFragment.ParagraphItem> = PublishProcessor.create()

        init {
            // Flips isInBook and the icon together so the visible check matches the flag, then
            // emits the updated item.
            clicks.subscribe {
                val item = this.item as BookParagraphsFragment.ParagraphItem

                if (item.isInBook) {
                    checkIcon.visibility = View.GONE
                    item.isInBook = false
                } else {
                    checkIcon.visibility = View.VISIBLE
                    item.isInBook = true
                }
                toggleSubject.onNext(item)
            }
        }

        override fun bindItem(item: TreeItem<ParagraphDTO>) {
            item as BookParagraphsFragment.ParagraphItem
            super.bindItem(item)

            titleView.text = item.paragraph.title

            // Visibility is set on every bind because holders are reused. Without this, a recycled
            // row would keep the previous paragraph's check state.
            if (item.isInBook){
                checkIcon.visibility =  View.VISIBLE
            }else{
                checkIcon.visibility =  View.GONE
            }
        }

        override fun onBindItem(position: Int) {
            val resources = itemView.resources

            val typedValue = TypedValue()
            itemView.context.theme.resolveAttribute(
                R.attr.expandable_adapter_child_start_margin,
                typedValue,
                true
            )
            val childStartMargin =
                resources.getDimension(typedValue.resourceId)

            val layoutParams = childMarginView.layoutParams
                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Uses the same indentation rule as ParagraphHolder: position times the themed margin.
            layoutParams.width = (position * childStartMargin).toInt()
            childMarginView.layoutParams = layoutParams
        }
    }

}
