/*
 * Shows one row per AttestationCell in a RecyclerView and passes the tapped row's position to a
 * callback. Each row holds the name, average mark, row order and final mark. The owner fills the
 * public items list, and the adapter reads it on every bind. Rows are inflated in
 * onCreateViewHolder, and each holder sets its click listener once, when it is created.
 */
package app.journal.marks.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.attestation.model.AttestationCell
import app.session.init.AppComponentHolder

import ru.talrilix.school.R

class MelbeVoAdapter(private val onItemClickListener: (Int) -> Unit) : RecyclerView.Adapter<MelbeVoAdapter.ViewHolder>() {

    var items = ArrayList<AttestationCell>()

    override fun getItemCount() = items.size

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Destructuring takes the first and third components of the cell; the second is ignored
        // here.
        val (articleDTO, _, finalMarkDTO) = items[position]
        viewHolder.itemView.findViewById<TextView>(R.id.tvAverageMark).text = items[position].averageValue.toString()
        viewHolder.itemView.findViewById<TextView>(R.id.tvStudentName).text = articleDTO.shortName

        // The order shown is one-based, so the first row reads 1.
        viewHolder.itemView.findViewById<TextView>(R.id.tvStudentOrder).text = (viewHolder.adapterPosition + 1).toString()

        val tvFinalMark = viewHolder.itemView.findViewById<TextView>(R.id.tvFinalMark)
        val userFriendlyValue = finalMarkDTO?.getUserFriendlyValue(AppComponentHolder.resources())

        // The flags are checked in this order, so academicDebt wins over noMark and attested ==
        // false; a null flag counts as not set.
        when {
            finalMarkDTO == null -> tvFinalMark.text = ""
            finalMarkDTO.academicDebt == true -> tvFinalMark.setText(R.string.academic_debt_short)
            finalMarkDTO.noMark == true -> tvFinalMark.setText(R.string.no_mark_short)
            finalMarkDTO.attested == false -> tvFinalMark.setText(R.string.not_attested_short)
            // When no flag applies and there is no value, the text is cleared.
            userFriendlyValue != null -> tvFinalMark.text = userFriendlyValue
            else -> {
                tvFinalMark.text = ""
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val v = inflater.inflate(R.layout.item_final_mark_phone, parent, false)
        return ViewHolder(v)
    }

    /**
     * The holder is inner so that it can reach the adapter's onItemClickListener.
     */
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        init {
            v.setOnClickListener {
                onItemClickListener(adapterPosition)
            }
        }
    }
}
