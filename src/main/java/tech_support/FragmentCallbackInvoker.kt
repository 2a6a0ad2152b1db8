/*
 * Calls the fragment's onClose callback when invoked, doing nothing if it is unset.
 */
package tech_support

import ru.talrilix.school.ui.common.tech_support.TechSupportFragment

internal class FragmentCallbackInvoker(private val fragment: TechSupportFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.onClose?.invoke()
    }
}
