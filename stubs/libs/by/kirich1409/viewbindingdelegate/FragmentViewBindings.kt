// Stand-in for by.kirich1409:viewbindingpropertydelegate 1.x: the Fragment and Activity viewBinding()
// delegates as this app calls them. Written for this project from its callers.
@file:JvmName("ViewBindingDelegates")

package by.kirich1409.viewbindingdelegate

import android.view.View
import androidx.annotation.IdRes
import androidx.core.app.ActivityCompat
import androidx.core.app.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.internal.DefaultViewBinder

/** Binds a fragment's view; the binding is dropped when the fragment's view is destroyed. */
private class FragmentViewBindingProperty<T : ViewBinding>(
    viewBinder: (Fragment) -> T
) : ViewBindingProperty<Fragment, T>(viewBinder) {
    override fun getLifecycleOwner(thisRef: Fragment): LifecycleOwner = thisRef.viewLifecycleOwner
}

/** Binds an activity's views; the binding lives until the activity is destroyed. */
private class ActivityViewBindingProperty<T : ViewBinding>(
    viewBinder: (ComponentActivity) -> T
) : ViewBindingProperty<ComponentActivity, T>(viewBinder) {
    override fun getLifecycleOwner(thisRef: ComponentActivity): LifecycleOwner = thisRef
}

/** `by viewBinding(binder)`: [viewBinder] builds the binding from the fragment. */
@JvmName("viewBindingFragment")
fun <T : ViewBinding> Fragment.viewBinding(viewBinder: (Fragment) -> T): ViewBindingProperty<Fragment, T> =
    FragmentViewBindingProperty(viewBinder)

/** `by viewBinding(XBinding::bind)`: binds the fragment's root view with [vbFactory]. */
@JvmName("viewBindingFragmentView")
fun <T : ViewBinding> Fragment.viewBinding(vbFactory: (View) -> T): ViewBindingProperty<Fragment, T> =
    FragmentViewBindingProperty { fragment -> vbFactory(fragment.requireView()) }

/** `by viewBinding(XBinding::class.java)`: binds the fragment's root view by reflection. */
fun <T : ViewBinding> Fragment.viewBinding(viewBindingClass: Class<T>): ViewBindingProperty<Fragment, T> {
    val binder = DefaultViewBinder(viewBindingClass)
    return FragmentViewBindingProperty { fragment -> binder.bind(fragment) }
}

/** `by viewBinding<XBinding>()`: the binding class comes from the type argument. */
inline fun <reified T : ViewBinding> Fragment.viewBinding(): ViewBindingProperty<Fragment, T> =
    viewBinding(T::class.java)

/** Activity form: binds the view with id [viewBindingRootId] by reflection. */
fun <T : ViewBinding> ComponentActivity.viewBinding(
    viewBindingClass: Class<T>,
    @IdRes viewBindingRootId: Int
): ViewBindingProperty<ComponentActivity, T> {
    val binder = DefaultViewBinder(viewBindingClass)
    return ActivityViewBindingProperty { activity ->
        binder.bind(ActivityCompat.requireViewById<View>(activity, viewBindingRootId))
    }
}

/** `by viewBinding<XBinding>(R.id.root)` in an activity. */
inline fun <reified T : ViewBinding> ComponentActivity.viewBinding(
    @IdRes viewBindingRootId: Int
): ViewBindingProperty<ComponentActivity, T> = viewBinding(T::class.java, viewBindingRootId)
