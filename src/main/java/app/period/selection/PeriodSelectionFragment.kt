/*
 * Shows a dialog that lists the items of one SelectorType, which a loader fills on an IO coroutine
 * inside ExtraFilterSelectorViewModel. The fragment observes the model's state, showing or hiding
 * a progress dialog, posting any non-empty error and submitting the items to the adapter. It also
 * records the first item marked as selected. A tap on a row goes through selectMember, which moves
 * the single highlight, scrolls to it and stores the choice in viewModel.state.selectedItem.
 * selectedIndex links the adapter, the scrolling and the selection; the Cancel and OK buttons hand
 * off to SelectorDialogClickLambda.
 */
package app.period.selection

import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.messages.MessageStore
import app.ui.adapter.DelegateAdapter
import app.ui.adapter.Identifiable
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.notification.SelectorAdapterItem
import ru.talrilix.school.data.model.ui.notification.SelectorType
import ru.talrilix.school.databinding.FragmentPeriodSelectionBinding
import ru.talrilix.school.databinding.ItemPeriodSelectBinding
import unnamed.SelectorDialogClickLambda
import app.auth.session.setOnSingleClickListener
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * preselectedId must be non-null for CLASS_UNIT, since that branch dereferences it with !!.
 * Both are kept in the arguments, so a fragment the system recreates reads them back.
 */
class PeriodSelectionFragment() : DialogFragment() {

    constructor(selectorType: SelectorType, preselectedId: Int?) : this() {
        arguments = bundleOf("selectorType" to selectorType, "preselectedId" to preselectedId)
    }

    /**
     * Both getters read the bundle on every access; requireArguments throws if the fragment was
     * built with the no-argument constructor and no arguments were set.
     */
    private val selectorType get() = requireArguments().getSerializable("selectorType") as SelectorType

    private val preselectedId get() = requireArguments().get("preselectedId") as Int?

    interface Listener {
        fun onSelectorItemSelected(selectorAdapterItem: SelectorAdapterItem)
    }

    companion object Factory {
        /**
         * classId is stored as preselectedId.
         */
        fun create(
            selectorType: SelectorType,
            classId: Int?,
        ) = PeriodSelectionFragment(
            selectorType,
            classId,
        )
    }

    var listener: Listener? = null

    val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<ExtraFilterSelectorViewModel>()
    }

    override fun getTheme(): Int {
        return R.style.DialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_period_selection, container, false)
    }

    /**
     * The adapter and layout manager are set before observing, so that the first state delivered
     * already has a list to fill.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.listView.layoutManager = LinearLayoutManager(requireContext())
        binding.listView.adapter = adapter
        binding.btnCancel.setOnSingleClickListener { SelectorDialogClickLambda(0, this).invoke(it) }
        binding.btnOk.setOnSingleClickListener { SelectorDialogClickLambda(1, this).invoke(it) }
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            with(state) {
                if (isLoading) {
                    // The progress dialog is built once and reused; dismissing before show keeps a
                    // single copy on screen, and it cannot be cancelled while loading.
                    with(requireContext()) {
                        dialog?.dismiss()
                        if (dialog == null) {
                            dialog = AlertDialog.Builder(this, R.style.ProgressDialog)
                                .setView(R.layout.progress_bar_layout)
                                .setCancelable(false)
                                .create()
                        }
                        dialog?.show()
                    }
                } else {
                    dialog?.dismiss()
                }

                // Null and empty messages are dropped.
                errorMessage?.let { if (it.isNotEmpty()) messageStore.postMessage(it) }

                adapter.submitItems(adapterItems) { scrollToSelected() }

                // For example, items [A, B(selected), C] give index 1, so selectedIndex becomes 1
                // and B becomes the model's selected item; if none is selected, -1 is filtered out
                // and selectedIndex keeps its previous value.
                adapterItems.indexOfFirst { it.isSelected }
                    .takeIf { it > -1 }?.also {
                        selectedIndex = it
                        scrollToSelected()
                        viewModel.state.selectedItem = adapterItems[selectedIndex]
                    }

            }
        }
        // загрузка элементов выбора в корутине модели
        when (selectorType) {
            // Each loader runs on Dispatchers.IO in the model's scope, so loading is tied to the
            // model, not to this view.
            SelectorType.CLASS_LEVEL -> viewModel.viewModelScope.launch(Dispatchers.IO) {
                ClassLevelsLoader(viewModel).load()
            }
            /** Список классов для выбора идет после выбора его класс уровня */
            SelectorType.CLASS_UNIT -> viewModel.viewModelScope.launch(Dispatchers.IO) {
                ClassUnitsLoader(viewModel, preselectedId!!).load()
            }
            SelectorType.SUBJECT -> viewModel.viewModelScope.launch(Dispatchers.IO) {
                SubjectsLoader(viewModel).load()
            }
        }
    }

    /** Индекс выбранного элемента в списке */
    private var selectedIndex = -1

    /**
     * Inside this class the name dialog refers to this property, not to DialogFragment's own
     * dialog, so the observer above handles only the progress dialog.
     */
    private var dialog: Dialog? = null

    private val binding by viewBinding<FragmentPeriodSelectionBinding>()

    private val messageStore by lazy(LazyThreadSafetyMode.NONE) {
        get<MessageStore>()
    }

    /**
     * A single delegate handles every SelectorAdapterItem; row clicks are routed to selectMember.
     */
    private val adapter by lazy {
        val clickCallback: (SelectorAdapterItem) -> Unit = ::selectMember
        DelegateAdapter(
            adapterDelegateViewBinding<SelectorAdapterItem, Identifiable, ItemPeriodSelectBinding>(
                ItemBindingInflater,
                SelectorItemPredicate,
                ParentInflater,
                {
                    // The listener is set once per holder and reads item at click time, so it
                    // always acts on the item currently bound.
                    itemView.setOnSingleClickListener { clickCallback(item) }
                    bind {
                        val title = binding.periodNameText
                        title.text = item.toString()
                        // A selected row is shown bold in black and any other row in regular dark
                        // gray; the text color is set as a side step of choosing the typeface.
                        title.typeface = if (item.isSelected) {
                            title.setTextColor(title.context.getColor(R.color.black))
                            Typeface.DEFAULT_BOLD
                        } else {
                            title.setTextColor(title.context.getColor(R.color.dark_gray))
                            Typeface.DEFAULT
                        }
                    }
                },),
        )
    }

    /**
     * Clears the old highlight before setting the new one, so at most one row shows as selected.
     * For example, with selectedIndex 2, a tap on the item at 5 refreshes row 2 as unselected and
     * row 5 as selected, and sets selectedIndex to 5. The item is found with ==, so the result
     * depends on how SelectorAdapterItem defines equality.
     */
    private fun selectMember(item: SelectorAdapterItem) {
        if (selectedIndex > -1) {
            (adapter.items[selectedIndex] as SelectorAdapterItem).isSelected = false
            adapter.notifyItemChanged(selectedIndex)
        }
        adapter.items.indexOfLast { it == item }
            .takeIf { it > -1 }?.also { index ->
                (adapter.items[index] as SelectorAdapterItem).isSelected = true
                adapter.notifyItemChanged(index)
                selectedIndex = index
                scrollToSelected()
                viewModel.state.selectedItem = item
            }
    }

    private fun scrollToSelected() {
        val layoutManager = binding.listView.layoutManager as LinearLayoutManager
        // This puts the top edge of the selected row half the list height down; for an 800px list,
        // that is 400px from the top.
        layoutManager.scrollToPositionWithOffset(selectedIndex, binding.listView.height / 2)
    }
}
