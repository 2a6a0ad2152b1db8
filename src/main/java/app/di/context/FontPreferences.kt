/*
 * Reads the stored font size from default preferences and turns a size into a scale factor from
 * min and max dimension resources, with hard-coded fallbacks.
 */
package app.di.context

import android.content.Context
import android.content.res.Resources
import app.lesson.modal.UiUtils
import ru.talrilix.school.R

class FontPreferences(context: Context) : BasePreferences(context) {
    private val resources: Resources = context.resources
    /**
     * JvmOverloads lets Java callers use a no-argument overload that computes the default.
     */
    @JvmOverloads fun getFontSize(
        defValue:Int = when {
            UiUtils.isTablet() -> 25
            resources.displayMetrics.scaledDensity < 2 -> 1
            resources.displayMetrics.scaledDensity < 3 -> 4
            else -> 5
        }
    ): Int {
        return preferences.getInt("FONT_SIZE", defValue)
    }

    fun getFontScale(fontSize: Int): Float {
        val defaultFontSizeMin = try {
            resources.getDimension(R.dimen.min_font_size)
        } catch (ignored: Exception) {
            20f
        }

        val defaultFontSizeMax = try {
            resources.getDimension(R.dimen.max_font_size)
        } catch (ignored: Exception) {
            90f
        }
        // With the fallbacks 20 and 90, the spread is (90-20)/20 = 3.5. Size 100 gives (1+3.5)/1.5
        // = 3.0, and size 0 gives 1/1.5 ≈ 0.667.
        return (1 + (defaultFontSizeMax - defaultFontSizeMin) / defaultFontSizeMin * fontSize / 100f) / 1.5f
    }

    fun getBoolean(key: String, defValue:Boolean): Boolean {
        return preferences.getBoolean(key, defValue)
    }
}
