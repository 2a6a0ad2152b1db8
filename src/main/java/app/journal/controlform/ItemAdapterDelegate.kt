package app.journal.controlform

import app.ui.adapter.Identifiable
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import ru.talrilix.school.data.model.ui.journal.ControlFormUiModel
import ru.talrilix.school.databinding.ItemControlFormSelectBinding

/**
 * The control-form row of the selection dialog; a tap hands the row's form to [onClick].
 */
fun itemAdapterDelegate(onClick: (ControlFormUiModel) -> Unit): AdapterDelegate<List<Identifiable>> =
    adapterDelegateViewBinding<ControlFormUiModel, Identifiable, ItemControlFormSelectBinding>(
        ItemControlFormSelectBinder,
        ControlFormSelectionPredicate,
        ParentLayoutInflater,
        ItemBindingAction { onClick(it as ControlFormUiModel) }
    )
