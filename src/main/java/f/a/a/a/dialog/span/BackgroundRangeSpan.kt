package f.a.a.a.dialog.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.LineBackgroundSpan
import android.util.DisplayMetrics
import android.util.TypedValue

import kotlin.math.max
import kotlin.math.min

/**
 * Класс предназначен для фоновых интервалов
 *
 * Для отрисовки фона BackgroundRangeSpan реализуем интерфейс LineBackgroundSpan
 *
 * @param displayMetrics отвечает за отображение пикселей
 * @param color - цвет интервала
 * @param start - Стартовая позиция
 * @param end - Конечная позиция
 * */
abstract class BackgroundRangeSpan(protected val displayMetrics: DisplayMetrics, color: Int, private val start: Int, private val end: Int) : ClickableSpan(), LineBackgroundSpan {

  /** Кисть для рисования линий */
  private val paint: Paint = Paint().apply {
    this.color = color
    this.strokeWidth = 3F
    this.style = Paint.Style.FILL_AND_STROKE
  }

  override fun drawBackground(canvas: Canvas?, paint: Paint?, left: Int, right: Int, top: Int, baseline: Int, bottom: Int, text: CharSequence?, lineStart: Int, lineEnd: Int, lineNum: Int) {
    if (start >= end) {
      return
    }

    // Skips lines the range does not reach; a range that only touches a line's boundary still
    // counts.
    if (start > lineEnd || end < lineStart) {
      return
    }

    var startWidth = 0
    var lineWidth = 0

    paint?.let {
      if (start > lineStart) {
        val s = text?.subSequence(lineStart, start)
        startWidth = it.measureText(s.toString()).toInt()
      }
    }

    paint?.let {
      val s = text?.subSequence(max(lineStart, start), min(lineEnd, end))
      lineWidth = it.measureText(s.toString()).toInt()
    }

    val lineStartHeight = baseline + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F, displayMetrics)
    lineWidth = startWidth + lineWidth

    canvas?.drawLine(startWidth.toFloat(), lineStartHeight, lineWidth.toFloat(), lineStartHeight, this.paint)
  }

  override fun updateDrawState(ds: TextPaint) {}

}
