/*
 * Renders each MobileJournalPair as a row showing the student's short name, a 1-based order
 * number, one inflated view per mark and an attendance indicator. Callers fill the public items
 * list and set onItemClickListener. Each holder reports clicks on the row container and confirmed
 * single taps on the horizontal mark strip through that same listener, passing the current
 * position and that row's pair. Mark views are rebuilt on every bind.
 */
package app.journal.ui.adapter

import android.content.Context
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.visibleBy
import app.fragment.recycler.BaseViewHolder
import app.journal.model.MobileJournalPair
import org.threeten.bp.LocalDate
import java.util.Locale
import ru.talrilix.school.R

class MobileJournalAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Callers change this list directly, and the adapter sends no change notifications of its own.
     */
    val items = ArrayList<MobileJournalPair>()
    var onItemClickListener: ((Int, MobileJournalPair, View) -> Unit)? = null

    private val layoutInflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MobileJournalViewHolder(parent)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) { with(viewHolder as MobileJournalViewHolder) {
        val pair = items[position]

        containerView.findViewById<TextView>(R.id.tvStudent).text =
            pair.studentProfile?.shortName ?: ""

        containerView.findViewById<TextView>(R.id.tvStudentOrder).text =
            (viewHolder.adapterPosition + 1).toString()

        val marks = pair.marks

        containerView.findViewById<LinearLayout>(R.id.llMarks).apply {
            // Read once per bind, so every mark in the row is compared with the same date.
            val today = LocalDate.now()
            // Removes mark views left from an earlier bind, because recycled holders would
            // otherwise keep piling them up.
            removeAllViews()

            for (mark in marks) {
                val markView = layoutInflater
                    .inflate(R.layout.item_mobile_journal_mark, this, false)
                val view = markView.findViewById<TextView>(R.id.tvMark)

                val markName = mark.nameBeforeDot()

                // A point dated after today shows the dot string in the regular journal color. A
                // point dated today or earlier shows its name, or empty text when the name is
                // null.
                if (mark.isPoint) {
                    if (mark.pointLocalDate.isAfter(today)) {
                        view.setText(R.string.marks_dot)
                        view.setTextColor(this@MobileJournalAdapter.context.getColor(R.color.mobile_journal_text))
                    } else {
                        view.text = markName ?: ""
                    }
                } else if (markName != null) {
                    view.text = markName
                    // Names containing the lowercase substring «зач» get 14sp and other names get
                    // 20sp, while points keep the layout's text size.
                    if (markName.lowercase(Locale.getDefault()).contains("зач")) {
                        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
                    } else {
                        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                    }
                }

                // This runs after the color set above, so an unsatisfactory future point still
                // shows red.
                if (mark.isUnsatisfactory) {
                    view.setTextColor(this@MobileJournalAdapter.context.getColor(R.color.mobile_journal_mark_red))
                }

                addView(markView)
            }
        }

        containerView.findViewById<TextView>(R.id.tvAttendance)
            .visibleBy(pair.attendance != null)
    } }

    inner class MobileJournalViewHolder(parent: ViewGroup) :
        BaseViewHolder<MobileJournalPair>(R.layout.item_mobile_journal, parent) {

        /**
         * Assigned at the end of init, and the touch listener reads it only on a later touch.
         */
        private lateinit var gestureDetector: GestureDetector

        init {
            containerView.findViewById<RelativeLayout>(R.id.rlContainer).setOnClickListener {
                handleClick(this, it)
            }

            containerView.findViewById<HorizontalScrollView>(R.id.svMarks)
                .setOnTouchListener { _, event ->
                    gestureDetector.onTouchEvent(event)
                    // Returning false leaves the event to the scroll view, so the strip keeps
                    // scrolling while the detector watches.
                    false
                }

            val listener = object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapConfirmed(
                    event: MotionEvent
                ): Boolean {
                    handleClick(
                        this@MobileJournalViewHolder,
                        containerView.findViewById<LinearLayout>(R.id.llMarks)
                    )
                    return true
                }
            }

            gestureDetector = GestureDetector(containerView.findViewById<HorizontalScrollView>(R.id.svMarks).context,
                listener)
        }

        private fun handleClick(holder: MobileJournalViewHolder, view: View) {
            // adapterPosition is NO_POSITION (-1) while the holder has no valid position, and the
            // range check skips the listener in that case and for positions past the list end.
            val position = holder.adapterPosition
            if (position >= 0 && position < items.size)
                onItemClickListener?.invoke(position, items[position], view)
        }
    }
}
