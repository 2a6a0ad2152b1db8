/*
 * Works out card sizes for library content grids. The companion's create picks a layout, an aspect
 * ratio and a column count from the card type and the tablet and landscape flags, then splits the
 * screen width among the columns. The instance then reports the width and height, shrinking the
 * width when expanded is zero.
 */
package app.library.layout

import android.content.res.Resources
import androidx.annotation.LayoutRes
import app.di.context.LibraryCardPreferences.CardType
import app.lesson.modal.UiUtils
import ru.talrilix.school.R

class ContentItemLayout(
    val type: CardType,
    @param:LayoutRes val layoutRes: Int,
    val spanCount: Int,
    @JvmField val itemWidth: Int,
    val widthRatio: Float,
    val heightRatio: Float,
    val cornerRadius: Int
) {
    /**
     * Non-zero when the item is shown at its full width.
     */
    var expanded: Int = 1

    /**
     * @return the current item width scaled by [widthRatio]
     */
    fun getItemHeight(): Int {
        // Height follows the current width, so a collapsed card is shorter too: width 504 with
        // ratio 1.6 gives 806.
        return (getItemWidth() * widthRatio).toInt()
    }

    /**
     * @return [itemWidth] if [expanded] else smaller one
     */
    fun getItemWidth(): Int {
        // When expanded is 0, width drops to 96% and is truncated: 504 becomes 483.
        return if (this.expanded != 0) itemWidth else ((itemWidth * 0.96).toInt())
    }

    companion object {
        /**
         * Reads the device flags once per call, so sizes reflect the orientation at creation and a
         * rotation needs a new instance.
         */
        fun create(type: CardType, res: Resources): ContentItemLayout {
            @LayoutRes val layoutRes: Int
            val spanCount: Int
            val widthRatio: Float
            val isLandscape: Boolean = UiUtils.isLandscape()
            val isTablet: Boolean = UiUtils.isTablet()
            when (type) {
                CardType.SMALL -> {
                    layoutRes = R.layout.library_content_item_small
                    widthRatio = 1.6f
                    // Phone portrait 2, phone landscape 4, tablet portrait 3, tablet landscape 5.
                    spanCount = if (!isTablet && !isLandscape) 2 else if (!isTablet && isLandscape) 4 else if (isTablet && !isLandscape) 3 else 5
                }

                CardType.LARGE -> {
                    layoutRes = R.layout.library_content_item_large
                    widthRatio = 1.08f
                    // Phone portrait 1, phone landscape 2, tablet portrait 2, tablet landscape 3.
                    spanCount = if (!isTablet && !isLandscape) 1 else if (!isTablet) 2 else if (!isLandscape) 2 else 3
                }
            }
            val padding: Int = res.getDimensionPixelSize(R.dimen.rv_content_padding)
            val margin: Int = res.getDimensionPixelSize(R.dimen.content_item_horizontal_margin)
            val spacing: Int = padding + margin
            // Two outer gaps plus one between each pair of columns. With padding 16 and margin 8,
            // spacing is 24, and 2 columns give 48 + 24 = 72.
            val totalSpacing: Int = spacing * 2 + (spanCount - 1) * spacing
            // Integer division drops the remainder: (1080 - 72) / 2 = 504.
            val itemWidth: Int = (res.displayMetrics.widthPixels - totalSpacing) / spanCount
            val heightRatio = 0.52f
            val cornerRadius: Int = res.getDimension(R.dimen.library_card_bottom_view_top_right_radius).toInt()
            return ContentItemLayout(type, layoutRes, spanCount, itemWidth, widthRatio, heightRatio, cornerRadius)
        }
    }
}
