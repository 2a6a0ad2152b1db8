package f.a.a.a.dialog.gesture

/** Пользователю необходимо переопределить методы [onStateCollapse] и [onStateExpand] */
interface ShrinkStateListener {

    /**
     * Each callback receives the state being reported.
     */
    fun onStateCollapse(state: ShrinkState)

    fun onStateExpand(state: ShrinkState)
}
