/*
 * An ExcelPanel that can scroll a given column into view, using a cell width and a side width read
 * from its ExcelPanel style attributes.
 */
package ru.talrilix.school.library.journal.ui.widgets

import android.content.Context
import android.util.AttributeSet
import cn.zhouchaoyuan.excelpanel.Utils
import cn.zhouchaoyuan.excelpanel.ExcelPanel
import cn.zhouchaoyuan.excelpanel.R
import kotlin.math.ceil

class JournalExcelPanel(context: Context, attrs: AttributeSet?) : ExcelPanel(
    context, attrs
) {

    private var cellWidth: Int = 0
    private var sideWidth = 0

    /**
     * Works in whole columns and only scrolls forward, by (stop − first visible) × columnWidth.
     * Example: 400px wide with sideWidth 56 and cellWidth 56 and no children gives ceil(344/56) =
     * 7 columns. With 20 columns and position 15, 15+6 exceeds 19 and 344 % 56 = 8 adds one, so
     * the stop is 19−7+1+1 = 14. From column 0 that scrolls 14 columns.
     */
    fun scrollToColumn(position: Int) {
        val itemCount = layoutManager.itemCount
        val lastColumnIndex = itemCount - 1
        var visibleItemCount = layoutManager.childCount
        var firstVisableItemIndex = findFirstVisibleColumn()
        var viewWidth = (width - sideWidth).toFloat()
        if (firstVisableItemIndex < 0)
            firstVisableItemIndex = 0
        if (visibleItemCount <= 0) {
            visibleItemCount = ceil((viewWidth / cellWidth.toFloat()).toDouble()).toInt()
        }
        val lastVisableItemIndex = if (position + visibleItemCount - 1 > lastColumnIndex) {
            // A partly visible cell is counted in visibleItemCount but not shown fully, so the
            // stop moves one column on for it.
            val bonusOne = if (viewWidth % cellWidth > 0) 1 else 0
            lastColumnIndex - visibleItemCount + 1 + bonusOne
        } else position

        val pixelsToScroll = lastVisableItemIndex - firstVisableItemIndex
        if (pixelsToScroll > 0) scrollHelper.scrollToPosition(contentView, columnWidth * pixelsToScroll, 0)
    }


    /**
     * Style indexes 1 and 0 each default to 56dp, and the finally block recycles the TypedArray
     * even if reading fails.
     */
    init {
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.ExcelPanel,
            0, 0
        )
        try {
            cellWidth = a.getDimension(
                1,
                Utils.dp2px(56, context).toFloat()
            ).toInt()
            sideWidth = a.getDimension(
                0,
                Utils.dp2px(56, context).toFloat()
            ).toInt()
        } finally {
            a.recycle()
        }
    }
}
