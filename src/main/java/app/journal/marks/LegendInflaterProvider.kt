package app.journal.marks

import android.view.LayoutInflater
import android.view.ViewGroup

internal object LegendInflaterProvider : (ViewGroup) -> LayoutInflater {
    /**
     * Uses the parent's context so inflated rows inherit its theme.
     */
    override fun invoke(p1: ViewGroup): LayoutInflater = LayoutInflater.from(p1.context)
}
