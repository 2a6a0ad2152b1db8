/*
 * Lists one grade system's choices in a RecyclerView and tracks a single selected item. setMarkSet
 * picks the values and the item layout and clears the selection. Taps toggle the selection and
 * re-bind the changed items with highlight colours, and selectedValue holds the chosen text for
 * observers.
 */
package f.a.a.a.b.k.menu

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ru.talrilix.school.R

class EditMarkAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        val numbers = arrayOf("5", "4", "3", "2")
        val letters = arrayOf("A", "B", "C", "D", "E", "F")
        val resourceIds = arrayOf(R.string.credit, R.string.not_credit)
    }

    private var marks: Array<String>? = null
    /**
     * -1 means nothing is selected and matches no adapter position.
     */
    private var selectedPosition = -1
    /**
     * 101 picks the symbol item layout and any other value the word layout; one type applies to
     * every item.
     */
    private var viewType = 101
    var selectedValue: String? = null

    public override fun getItemCount(): Int {
        return marks?.size ?: 0
    }

    public override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MarkViewHolder).also { viewHolder ->
            marks?.apply {
                viewHolder
                        .findView<TextView>(R.id.tvMark)!!
                        .setText(this[position])
                // Both branches set the background and the text colour, since a recycled view may
                // carry either state.
                if (selectedPosition == position) {
                    viewHolder
                            .findView<TextView>(R.id.tvMark)!!
                            .setBackgroundColor(ContextCompat.getColor(context, R.color.journal_blue))
                    viewHolder
                            .findView<TextView>(R.id.tvMark)!!
                            .setTextColor(Color.WHITE)
                } else {
                    viewHolder
                            .findView<TextView>(R.id.tvMark)!!
                            .setBackgroundColor(0)
                    viewHolder
                            .findView<TextView>(R.id.tvMark)!!
                            .setTextColor(ContextCompat.getColor(context, R.color.journal_gray_333))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            101 -> LayoutInflater.from(parent.context)
                    .inflate(R.layout.edit_mark_rv_symbol_item, parent, false)
            else -> LayoutInflater.from(parent.context)
                    .inflate(R.layout.edit_mark_rv_word_item, parent, false)
        }
        return MarkViewHolder(view)
    }

    fun setMarkSet(type: String?) {
        selectedPosition = -1
        selectedValue = null
        // "five" gives 5, 4, 3, 2 with symbol items, and "approve" gives the two credit strings
        // with word items. Any other type keeps the previous list but still clears the selection.
        marks = when (type) {
            "five" -> {
                viewType = 101
                numbers
            }
            "abc" -> {
                viewType = 101
                letters
            }
            "approve" -> {
                val read = resourceIds.map {
                    context.resources.getString(it)
                }.toTypedArray()
                viewType = 102
                read
            }
            else -> {
                marks
            }
        }
        notifyDataSetChanged()
    }

    inner class MarkViewHolder(private val containerView: View) : RecyclerView.ViewHolder(containerView), View.OnClickListener {

        private var views: HashMap<Int, View?>? = null

        init {
            findView<TextView>(R.id.tvMark)!!.setOnClickListener(this)
        }

        /**
         * Looks each id up once and caches it; a stored null counts as absent, so a missing view
         * is searched again next time.
         */
        fun <T: View> findView(id: Int): T? {
            if (views == null) views = HashMap()
            var view = views!![id]
            if (view == null) {
                view = containerView.findViewById(id)
                views!![id] = view
            }
            return view as T?
        }

        override fun onClick(v: View) {
            val oldPosition = selectedPosition
            // Tapping the selected item clears it. Otherwise selectedValue changes only after the
            // new position is notified, so observers called during that notification still see the
            // old value. The later notification for the old position, even -1, carries the new
            // one.
            if (oldPosition == adapterPosition) {
                selectedPosition = -1
                selectedValue = null
            } else {
                selectedPosition = adapterPosition
                this@EditMarkAdapter.notifyItemChanged(selectedPosition)
                selectedValue = marks?.getOrNull(selectedPosition)
            }
            this@EditMarkAdapter.notifyItemChanged(oldPosition)
        }

    }

}
