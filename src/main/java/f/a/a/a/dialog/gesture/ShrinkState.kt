package f.a.a.a.dialog.gesture

/** Состояние сворачиваемого виджета */
enum class ShrinkState {
    /**
     * Only these two states exist, and ShrinkTouchListener expands toward EXPANDED.
     */
    COLLAPSED,
    EXPANDED
}
