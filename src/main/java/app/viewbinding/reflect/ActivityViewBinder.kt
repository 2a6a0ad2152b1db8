/*
 * Pairs a binding class with a function that finds an activity's root view; the class's static
 * bind(View) method is looked up by reflection on first use, then reused.
 */
package app.viewbinding.reflect

import android.app.Activity
import android.view.View
import androidx.viewbinding.ViewBinding
import java.lang.reflect.Method

class ActivityViewBinder<T : ViewBinding>(val viewBindingClass: Class<T>, val viewProvider: (Activity) -> View) {

    val bindMethod: Method by lazy(LazyThreadSafetyMode.NONE) {
        viewBindingClass.getMethod("bind", View::class.java)
    }
}
