/*
 * Fills one subject row from the holder's current item: the name, a row of grade chips, the term
 * label with coloured bounds, and the term and period marks. SubjectMarkDelegateInstaller hands it
 * to holder.bind, so it runs on every bind, and payloads are ignored, so each run is a full
 * rebind. The casts rely on SubjectMarkFilter sending only SubjectMarkUiModel items to this row
 * type.
 */
package app.marks.all

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.TextView
import app.ui.util.GradeFormatter
import app.ui.util.GradeLabelBinder
import app.auth.session.onClick
import app.auth.session.themeColor
import app.auth.session.visible
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.marks.SubjectMarkUiModel
import ru.talrilix.school.databinding.ItemMarkBigBinding
import ru.talrilix.school.databinding.ItemSubjectMarkBinding

class SubjectMarkBinder(
    private val item: AdapterDelegateViewBindingViewHolder<*, *>,
) : (List<*>) -> Unit {

    override fun invoke(payloads: List<*>) {
        val binding = item.binding as ItemSubjectMarkBinding
        val data = item.item as SubjectMarkUiModel

        with(binding) {
            textViewSubjectName.text = data.name

            layoutGrades.apply {
                // The grade container is hidden when there are no marks. It is emptied before
                // refilling because a recycled row still holds the chips of its last subject.
                visible(!data.marks.isNullOrEmpty())
                removeAllViews()

                data.marks.forEach {
                    // Each mark gets its own chip, inflated without a parent and then added to
                    // layoutGrades in also.
                    ItemMarkBigBinding.bind(
                        LayoutInflater.from(context).inflate(R.layout.item_mark_big, null, false)
                    ).apply {
                        // The chip text is built by passing a list of just this one mark to the
                        // formatter.
                        chip.setText(
                            GradeFormatter.buildGradeText(
                                context,
                                listOf(it),
                                1.3F
                            ),
                            TextView.BufferType.SPANNABLE
                        )

                        // Each chip gets its own click handler, built from its mark.
                        root.onClick(GradeLabelBinder(it, context))
                    }.also { addView(it.root) }
                }
            }

            // Building the term
            val lesson = buildString {
                append(data.term)
                append(": ")
            }
            val color = item.context.themeColor(R.attr.themeColorPrimary)
            textViewTerm.text = SpannedString(
                SpannableStringBuilder(lesson)
                    .apply {
                        // start is the length of the prefix, so the colour covers only termBounds.
                        // For example, with the prefix "Q1: " (length 4) and bounds 11 characters
                        // long, the span runs from 4 to 15.
                        val start = length
                        append(data.termBounds)
                        setSpan(
                            ForegroundColorSpan(color),
                            start,
                            length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
            )

            // Both marks are set as they are on every bind, so recycled rows never keep old
            // values.
            textViewTermMark.text = data.termMark
            textViewAttestationPeriodMark.text = data.periodMark
        }
    }
}
