/*
 * Redraws the whole step list on any event, ignoring the payload, but only while the fragment is
 * attached.
 */
package app.lessons.steps

class NotifyAction(private val fragment: StepListFragment) : (Any) -> Unit {
    override fun invoke(it: Any) {
        if (fragment.attached) {
            fragment.adapter.notifyDataSetChanged()
        }
    }
}
