package app.lessons.steps

/**
 * Step list events: [mode] 0 selects the step at the position, 1 scrolls the list to it when it is
 * out of view.
 */
class PositionAction(private val mode: Int, private val fragment: StepListFragment) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // Events may arrive while no view exists; the adapter and list are set only once attached.
        if (!fragment.attached) return
        when (mode) {
            0 -> {
                fragment.adapter.selectedPosition = position
                fragment.adapter.notifyDataSetChanged()
            }
            1 -> if (fragment.isPositionOutOfView(position)) {
                fragment.recyclerView.scrollToPosition(position)
            }
        }
    }
}
