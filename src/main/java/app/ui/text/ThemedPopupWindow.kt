/*
 * Base popup giving each subclass a light popup background drawable and an elevation of 6.
 */
package app.ui.text

import android.content.Context
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import ru.talrilix.school.R

open class ThemedPopupWindow(context: Context) : PopupWindow(context) {

    init {
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background_light))
        elevation = 6f
    }

}
