package app.ui.util

import android.content.res.Resources

/** A pixel size as scaled pixels (sp) of the current display. */
val Float.px2sp: Float
    get() = this / Resources.getSystem().displayMetrics.scaledDensity

/** A pixel size as density-independent pixels (dp), as Balloon's dp-based setters take them. */
val Int.dpValue: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()
