/*
 * Binds one control form row by writing the form name and styling it as selected (black, bold) or
 * unselected (dark gray, regular) from the row's ControlFormUiModel.
 */
package app.journal.controlform

import android.graphics.Typeface
import base.app.util.common.CommonUtils
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.journal.ControlFormUiModel
import ru.talrilix.school.databinding.ItemControlFormSelectBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class ControlFormItemBinder(private val holder: AdapterDelegateViewBindingViewHolder<*, *>) : Function1<List<*>, Unit> {
  /**
   * The payloads list is ignored, so every bind, full or partial, rewrites the name, colour and
   * typeface together.
   */
  override fun invoke(payloads: List<*>) {
    val binding = holder.binding as ItemControlFormSelectBinding
    val textView = binding.formName
    val control = holder.item as ControlFormUiModel

    textView.text = control.name
    if (control.isSelected) {
      CommonUtils.setTextColorRes(textView, R.color.black)
      textView.typeface = Typeface.DEFAULT_BOLD
    } else {
      CommonUtils.setTextColorRes(textView, R.color.dark_gray)
      textView.typeface = Typeface.DEFAULT
    }
  }
}
