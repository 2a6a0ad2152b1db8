/*
 * Inflates the control form row layout and wraps it in its binding. Passing root with attachToRoot
 * false applies the parent's layout params without attaching the view.
 */
package app.journal.controlform

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemControlFormSelectBinding

object ItemControlFormSelectBinder : Function2<LayoutInflater, ViewGroup, ItemControlFormSelectBinding> {
  override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemControlFormSelectBinding {
    return ItemControlFormSelectBinding.bind(
      layoutInflater.inflate(R.layout.item_control_form_select, root, false))
  }
}
