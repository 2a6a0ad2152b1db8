/*
 * Supplies the activity itself as the lifecycle owner that a view binding delegate follows, so the
 * binding's lifetime tracks the whole activity.
 */
package app.viewbinding

import androidx.core.app.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.ViewBindingProperty

class ActivityBindingProperty<in A : ComponentActivity, T : ViewBinding>(viewBinder:
(A) -> T) : ViewBindingProperty<A, T>(viewBinder) {

    override fun getLifecycleOwner(thisRef: A): LifecycleOwner = thisRef
}
