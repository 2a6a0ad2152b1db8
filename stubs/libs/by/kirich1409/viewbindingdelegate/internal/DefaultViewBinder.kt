// Stand-in for by.kirich1409:viewbindingpropertydelegate 1.x (internal.DefaultViewBinder): binds a
// generated ViewBinding class through its static bind(View). Written for this project from its callers.
package by.kirich1409.viewbindingdelegate.internal

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.Method

class DefaultViewBinder<T : ViewBinding>(private val viewBindingClass: Class<T>) {

    /** The generated class's `public static T bind(View)`, looked up once. */
    private val bindMethod: Method by lazy(LazyThreadSafetyMode.NONE) {
        viewBindingClass.getMethod("bind", View::class.java)
    }

    /** Binds the fragment's root view; throws if the fragment has no view. */
    fun bind(fragment: Fragment): T = bind(fragment.requireView())

    fun bind(view: View): T = viewBindingClass.cast(bindMethod.invoke(null, view))!!
}
