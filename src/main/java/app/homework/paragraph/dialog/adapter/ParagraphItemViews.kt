/*
 * Gives lazy access to a paragraph row's check icon, title and item layout: each is looked up by
 * id inside view on first read and then cached for later reads.
 */
package app.homework.paragraph.dialog.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import ru.talrilix.school.R

class ParagraphItemViews(
    val view: View
) {

    val checkIcon by findViewLazy<ImageView>(R.id.ivCheck)

    val titleView by findViewLazy<TextView>(R.id.tvTitle)

    val itemLayout by findViewLazy<RelativeLayout>(R.id.rlItem)

    fun <T : View> findViewLazy(@IdRes id: Int): Lazy<T> = lazy {
        view.findViewById<T>(id)
    }

}
