/*
 * Returns an inflater built from the parent's context, so inflated rows pick up that context's
 * theme.
 */
package app.journal.controlform

import android.view.LayoutInflater
import android.view.ViewGroup

object ParentLayoutInflater : Function1<ViewGroup, LayoutInflater> {
  override fun invoke(parent: ViewGroup): LayoutInflater {
    return LayoutInflater.from(parent.context)
  }
}
