/*
 * Spinner adapter that shows subject and education-level pairs as "subject - level" text. The list
 * lives in its own field instead of ArrayAdapter storage, so getCount and getItem are overridden
 * to read it, and the closed view and the dropdown rows build their labels the same way.
 */
package app.kes.selection

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import library.filters.model.EducationLevel
import ru.talrilix.school.R
import ru.talrilix.school.library.model.Subject

class KesPairSpinnerAdapter(context: Context, resource: Int,
                            values: List<KesPairSpinnerAdapter.KesPairItem>)
    : ArrayAdapter<KesPairSpinnerAdapter.KesPairItem>(context, resource) {

    val items = values

    override fun getCount(): Int {
        return items.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val pair = items[position]
        val view = convertView
                ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.item_library_kes_spinner, parent, false)

        // The inflated layout's root must be a TextView, or this cast throws.
        val textView = view as TextView
        val name = "${pair.subject.name} - ${pair.educationLevel.name}"
        textView.text = name

        return textView
    }

    override fun getItem(position: Int): KesPairItem? {
        return items[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val pair = items[position]
        // A fresh black TextView is built on every call; convertView is not reused here.
        val textView = TextView(context)
        textView.setTextColor(Color.BLACK)
        val name = "${pair.subject.name} - ${pair.educationLevel.name}"
        textView.text = name

        return textView
    }

    data class KesPairItem(val subject: Subject, val educationLevel: EducationLevel) {
        override fun toString(): String {
            return "SubjectEducationLevelPair(subject=$subject, educationLevel=$educationLevel)"
        }
    }
}
