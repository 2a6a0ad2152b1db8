/*
 * Gives a fragment's binding delegate the fragment's view lifecycle, which can end and restart
 * while the fragment itself lives on.
 */
package app.viewbinding

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.ViewBindingProperty

class FragmentBindingProperty<in F : Fragment, T : ViewBinding>(viewBinder:
(F) -> T) : ViewBindingProperty<F, T>(viewBinder) {

    /**
     * viewLifecycleOwner throws when the fragment currently has no view.
     */
    override fun getLifecycleOwner(thisRef: F) = thisRef.viewLifecycleOwner
}
