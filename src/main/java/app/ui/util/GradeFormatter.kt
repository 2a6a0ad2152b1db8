/*
 * Turns grade data into display text. showGradeBalloon shows a tooltip above a grade chip with the
 * exam name and date, and passes clicks to GradeBalloonAction. buildGradeText joins grades into
 * one styled string with small weight and comment markers. The other functions map final marks,
 * single marks and averages to strings by grade system type: five, hundred, original or approve.
 */
package app.ui.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.view.View

import androidx.core.text.inSpans

import com.google.android.material.chip.Chip
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonAnimation

import app.auth.session.formatDate
import app.auth.session.toLocalDate
import app.session.init.AppComponentHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.diary.MarkModel
import ru.talrilix.school.data.model.network.marks.FinalMark
import ru.talrilix.school.data.model.network.marks.MarkFinalType
import ru.talrilix.school.data.model.network.marks.average.AverageMark
import ru.talrilix.school.data.model.ui.diary.GradeUiModel

object GradeFormatter {
    fun showGradeBalloon(context: Context, view: View, model: GradeUiModel) {
        // The view must be a Chip; any other view type makes this cast throw.
        view as Chip
        val builder = Balloon.Builder(context)
        builder.setIsVisibleArrow(false)
        builder.setTextSize(context.resources.getDimensionPixelSize(R.dimen.xsmall_text_size)
            .toFloat().px2sp)
        builder.setMargin(
            context.resources.getDimensionPixelSize(R.dimen.default_margin_half).dpValue
        )
        // The first line is the exam name and the second is the formatted date; either is blank
        // when null.
        builder.setText("${model.examName ?: ""}\n${model.date?.let { formatDate(it) } ?: ""}")
        builder.setTextColor(context.getColor(R.color.dark_gray))
        builder.setBackgroundDrawableResource(R.drawable.bg_balloon)
        builder.setBalloonAnimation(BalloonAnimation.FADE)
        builder.setOnBalloonClickListener(GradeBalloonAction(context, model, view))
        val balloon = builder.build()
        balloon.showAlignTop(view)
    }

    /**
     * Each grade yields three pieces: its text, a subscript for the weight and a superscript for
     * the comment marker. A weight of 1 or less and a missing comment still add a space, so every
     * grade keeps the same spacing. Example: a non-exam 5 with weight 2 and showComment false
     * gives 5, subscript 2, superscript space.
     */
    fun buildGradeText(
        context: Context,
        grades: List<GradeUiModel>,
        sizeMultiplier: Float = 1f,
        showComment: Boolean = false
    ): SpannedString {
        val result = SpannableStringBuilder()
        grades.forEach { model ->
            val text = when {
                model.isEmpty -> context.getString(R.string.attendance)
                // pointDate is parsed as dd.MM.yyyy. A missing or unparseable date falls back to
                // now, which is not before today, so it shows the point_grade placeholder. Only
                // earlier dates show the grade itself, or nothing if the grade is empty.
                model.isPoint -> {
                    val date = runCatching {
                        SimpleDateFormat("dd.MM.yyyy", Locale.forLanguageTag("ru"))
                            .parse(model.pointDate ?: "")
                    }.getOrNull() ?: Date()
                    if (date.toLocalDate().isBefore(Date().toLocalDate())) {
                        model.grade.takeUnless { it.isNullOrEmpty() } ?: ""
                    } else {
                        context.getString(R.string.point_grade)
                    }
                }

                else -> model.grade
            }
            val weight = model.weight ?: 0
            val comment = model.comment

            // Exam grades get bold text and a bold comment marker; otherwise the layout matches
            // the plain branch.
            if (model.isExam) {
                result.inSpans(
                    StyleSpan(Typeface.BOLD),
                ) {
                    append(text)
                }
                // At sizeMultiplier 1 the markers are half size; at 2 they are full size.
                result.inSpans(
                    SubscriptSpan(),
                    RelativeSizeSpan(0.5f * sizeMultiplier),
                ) {
                    if (weight > 1) {
                        append(weight.toString())
                    } else {
                        append(" ")
                    }
                }
                result.inSpans(
                    StyleSpan(Typeface.BOLD),
                    SuperscriptSpan(),
                    RelativeSizeSpan(0.5f * sizeMultiplier),
                ) {
                    if (showComment && !comment.isNullOrEmpty()) {
                        append(context.getString(R.string.comment_grade))
                    } else {
                        append(" ")
                    }
                }
            } else {
                result.append(text ?: "")
                result.inSpans(
                    SubscriptSpan(),
                    RelativeSizeSpan(0.5f * sizeMultiplier)
                ) {
                    if (weight > 1) {
                        append(weight.toString())
                    } else {
                        append(" ")
                    }
                }
                result.inSpans(
                    SuperscriptSpan(),
                    RelativeSizeSpan(0.5f * sizeMultiplier),
                ) {
                    if (showComment && !comment.isNullOrEmpty()) {
                        append(context.getString(R.string.comment_grade))
                    } else {
                        append(" ")
                    }
                }
            }
        }
        return SpannedString(result)
    }

    /**
     * Returns the mark id with a display value. A null mark gives two nulls; an unknown grade
     * system keeps the id but gives a null value.
     */
    fun mapFinalMarkToPair(mark: FinalMark?): Pair<Int?, String?> {
        if (mark == null) return Pair<Int?, String?>(null, null)
        val markValue = when (mark.gradeSystemType) {
            "five" -> {
                if (mark.value != null) {
                    // Truncates, so 4.7 becomes 4.
                    mark.value.toInt().toString()
                } else {
                    val attested = mark.attested == true
                    val academicDebt = mark.academicDebt == true
                    val goodReason = mark.isGoodReason == true
                    val noMark = mark.noMark == true
                    // Checked in order: debt and no-mark count only together with attested, and a
                    // good reason wins over the rest. No flag set means not attested, and attested
                    // alone gives null.
                    when {
                        (attested && academicDebt) -> MarkFinalType.ACADEMIC_DEBT.type
                        (attested && noMark) -> MarkFinalType.NO_MARK.type
                        (goodReason) -> MarkFinalType.IS_GOOD_REASON.type
                        !(attested || goodReason || academicDebt || noMark) -> MarkFinalType.NOT_ATTESTED.type
                        else -> null
                    }
                }
            }

            "hundred" -> {
                mark.value?.toInt()?.toString()
            }

            "approve" -> {
                // Only exactly 1.0 approves; any other value, including null, shows not approved.
                if (mark.value == 1.0) {
                    MarkFinalType.APPROVE.type
                } else {
                    MarkFinalType.NOT_APPROVE.type
                }
            }

            else -> null
        }
        return Pair(mark.id, markValue)
    }

    /**
     * Reads only the first value of the mark. The five and hundred scales are truncated to whole
     * numbers, and unknown grade types fall back to the five scale.
     */
    fun formatMarkValue(
        gradeType: String, markModel: MarkModel
    ): String {
        return when (gradeType) {
            "five" -> markModel.values?.firstOrNull()?.grade?.five?.toInt()
                .toString()

            "hundred" -> markModel.values
                ?.firstOrNull()
                ?.grade?.hundred?.toInt()
                .toString()

            "original" -> markModel.values
                ?.firstOrNull()
                ?.grade?.origin.toString()
                .replace("Зачёт", AppComponentHolder.application().getString(R.string.journal_credit_short))
                .replace("Незачёт", AppComponentHolder.application().getString(R.string.journal_not_credit_short))

            else -> markModel.values?.firstOrNull()?.grade?.five?.toInt()
                .toString()
        }
    }

    /**
     * Turns decimal commas into dots, so 4,57 becomes 4.57. A null mark or a missing average gives
     * an empty string, and unknown types use the five-point average.
     */
    fun formatAverageMark(
        gradeType: String, mark: AverageMark?
    ): String {
        return when (gradeType) {
            "five" -> mark?.avgFive?.replace(",", ".") ?: ""
            "hundred" -> mark?.avgHundred?.replace(",", ".") ?: ""

            "original" -> mark?.avgOriginal?.replace(",", ".")
                ?.replace("Зачёт", AppComponentHolder.application().getString(R.string.journal_credit_short))
                ?.replace("Незачёт", AppComponentHolder.application().getString(R.string.journal_not_credit_short))
                ?: ""

            else -> mark?.avgFive?.replace(",", ".") ?: ""
        }
    }
}
