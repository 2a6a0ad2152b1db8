/*
 * Creates a layout inflater from the parent view's context for inflating child rows.
 */
package tech_support

import android.view.LayoutInflater
import android.view.ViewGroup

internal object ParentInflaterProvider : Function1<ViewGroup, LayoutInflater> {
    override fun invoke(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)
}
