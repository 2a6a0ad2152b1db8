/*
 * Binds a fragment's existing view to a generated binding class by calling that class's static
 * bind(View) through reflection, looked up once and cached.
 */
package app.viewbinding.reflect

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.Method

class ViewBinder<T : ViewBinding>(val viewBindingClass: Class<T>) {

    val bindMethod: Method by lazy(LazyThreadSafetyMode.NONE) {
        viewBindingClass.getMethod("bind", View::class.java)
    }

    @Suppress("UNCHECKED_CAST")
    fun bindFragment(fragment: Fragment) = bindMethod.invoke(null, fragment.requireView()) as T
}
