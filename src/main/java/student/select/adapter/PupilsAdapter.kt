/*
 * Binds student profiles to rows that each have a name and a checkbox. Each row's checked flag is
 * kept in the items list, and the listener gets the ids of the whole selection after every change.
 * Row taps and checkbox changes both go through StudentViewHolder.updateChecked, which writes the
 * model, rebinds the row and notifies the listener. While binding, the holder sets isBinding so
 * that programmatic checkbox updates are not taken as user input.
 */
package student.select.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import app.lesson.modal.UiUtils

import ru.talrilix.school.R
import ru.talrilix.school.library.mvp.models.StudentProfileWrapper

internal class PupilsAdapter(
    context: Context?,
    private val listener: AdapterSelectionListener?,
    @LayoutRes private val itemLayoutId: Int
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Callers fill and edit this list directly and need to notify the adapter of their changes
     * themselves.
     */
    val items: ArrayList<StudentProfileWrapper> = ArrayList()
    private val inflater = LayoutInflater.from(context)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        (holder as StudentViewHolder).apply {
            // Setting the checkbox below fires onCheckedChanged; this flag makes updateChecked
            // ignore it, otherwise binding would re-enter notifyItemChanged and call the listener.
            isBinding = true
            val item = items[position]
            itemView.findViewById<RelativeLayout>(R.id.rlRoot).isEnabled = item.isEnabled
            itemView.findViewById<CheckBox>(R.id.checkBoxSelectAll).apply {
                isEnabled = item.isEnabled
            }
            itemView.findViewById<TextView>(R.id.tvSurname).apply {
                isEnabled = item.isEnabled
            }.text = item.studentProfile?.shortName
            itemView.findViewById<CheckBox>(R.id.checkBoxSelectAll)
                .isChecked = item.isChecked
            isBinding = false
        }
    }


    inner class StudentViewHolder(
        val containerView: View
    ) : ViewHolder(containerView),
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        var isBinding = false

        init {
            containerView.findViewById<RelativeLayout>(R.id.rlRoot)
                .setOnClickListener(this)
            containerView.findViewById<CheckBox>(R.id.checkBoxSelectAll)
                .setOnCheckedChangeListener(this)

        }

        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            updateChecked(isChecked)
        }

        override fun onClick(v: View?) {
            containerView.findViewById<CheckBox>(R.id.checkBoxSelectAll)
                .run {
                    // A row tap toggles the model rather than the checkbox; notifyItemChanged in
                    // updateChecked then rebinds the checkbox to the new value.
                    updateChecked(!isChecked)
                }
        }

        fun updateChecked(isChecked: Boolean) {
            if (isBinding) return
            val pos = adapterPosition
            items[pos].isChecked = isChecked
            notifyItemChanged(pos)
            listener?.onSelectionChanged(selectedIds())
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v = inflater.inflate(itemLayoutId, parent, false)
        return StudentViewHolder(v).apply {
            val arr = arrayOf<TextView?>(
                v.findViewById(R.id.tvSurname)
            )
            // The typeface is loaded from assets once and cached in UiUtils, so later holders
            // reuse it.
            if (UiUtils.iconTypeface == null) {
                UiUtils.iconTypeface = Typeface.createFromAsset(
                    v.context.assets, "fonts/Roboto-Medium.ttf"
                )
            }
            arr.forEach { it?.typeface = UiUtils.iconTypeface }
        }
    }

    /**
     * Only rows that are both checked and enabled count, and a row with no profile is skipped by
     * returning from apply. Example: A checked, enabled, id 5; B checked, disabled, id 7; C
     * unchecked, id 9 gives [5].
     */
    fun selectedIds(): List<Int> {
        return ArrayList<Int>().apply {
            repeat(itemCount) {
                items[it].apply {
                    if (isChecked && isEnabled) {
                        add(studentProfile?.id ?: return@apply)
                    }
                }
            }
        }
    }

    interface AdapterSelectionListener {
        fun onSelectionChanged(checked: List<Int>)
    }

}
