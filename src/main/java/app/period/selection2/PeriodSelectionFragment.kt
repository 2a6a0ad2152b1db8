/*
 * Shows a dialog listing chat member types, lets the user pick one and reports it through
 * MemberSelectListener when OK is pressed. The list arrives in the arguments, is rendered into the
 * view model's state, and MemberStateObserver feeds it to the adapter and sets the starting
 * selectedIndex. Clicks go through selectMember, which moves the isSelected flag between adapter
 * items, so selectedIndex, those flags and the view model's selectedType must change together.
 */
package app.period.selection2

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.homework.dayselect.setTextColorRes
import app.ui.adapter.DelegateAdapter
import app.ui.adapter.Identifiable
import by.kirich1409.viewbindingdelegate.viewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.notification.ChatMemberType
import ru.talrilix.school.data.model.ui.notification.ChatMemberTypeUiModel
import ru.talrilix.school.databinding.FragmentPeriodSelectionBinding
import ru.talrilix.school.databinding.ItemPeriodSelectBinding

/**
 * The member types are kept in the arguments (type, org type, selected), so a fragment the system
 * recreates reads them back.
 */
class PeriodSelectionFragment() : DialogFragment() {

	constructor(memberType: List<ChatMemberTypeUiModel>) : this() {
		// Each model is flattened to a Triple inside an ArrayList so the whole list is stored as
		// one serializable argument.
		arguments = bundleOf("memberType" to ArrayList(memberType.map { Triple(it.type, it.orgType, it.isSelected) }))
	}

	@Suppress("UNCHECKED_CAST")
	private val memberType get() = (requireArguments().getSerializable("memberType") as List<Triple<ChatMemberType, String, Boolean>>)
		.map { ChatMemberTypeUiModel(it.first, it.second, it.third) }

	private val binding by viewBinding<FragmentPeriodSelectionBinding>()

	internal val viewModel by viewModel<MemberTypeSelectorViewModel>()

	/**
	 * -1 means no row is selected; it indexes adapter.items otherwise.
	 */
	internal var selectedIndex = -1

	internal val adapter by lazy { delegateAdapter() }

	var listener: MemberSelectListener? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_period_selection, container, false)
	}

	override fun getTheme(): Int = R.style.DialogTheme

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		binding.listView.layoutManager = LinearLayoutManager(requireContext())
		binding.listView.adapter = adapter

		binding.btnCancel.click { dismiss() }
		binding.btnOk.click {
			// Dismisses first; if nothing was chosen, the listener is not called.
			dismiss()
			listener?.onMemberSelected(viewModel.state.selectedType ?: return@click)
		}

		viewModel.stateLiveData.observe(viewLifecycleOwner, MemberStateObserver(this))
		// The isSelected flags in the argument list decide which row MemberStateObserver marks
		// first.
		viewModel.render(MemberTypeSelectorState(memberType))
	}

	private fun selectMember(model: ChatMemberTypeUiModel) {
		// Clears the old highlight before the clicked item is looked up.
		if (selectedIndex > -1) {
			(adapter.items[selectedIndex] as ChatMemberTypeUiModel).isSelected = false
			adapter.notifyItemChanged(selectedIndex)
		}

		// last position of the clicked item, -1 if it is not in the list
		var index = -1
		// Walking backward from the end makes the last equal item win; after previous() matches,
		// nextIndex() is that item's position, e.g. a match at 2 gives 2.
		val iterator = adapter.items.listIterator(adapter.items.size)
		while (iterator.hasPrevious()) {
			if (iterator.previous() == model) {
				index = iterator.nextIndex()
				break
			}
		}

		if (index > -1) {
			(adapter.items[index] as ChatMemberTypeUiModel).isSelected = true
			adapter.notifyItemChanged(index)
			selectedIndex = index
			scrollToSelected()
			viewModel.state.selectedType = model
		}
	}

	internal fun scrollToSelected() {
		val llm = binding.listView.layoutManager as LinearLayoutManager
		// The offset is half the list height, so the selected row's top lands mid-list, e.g. a 800
		// px list puts it 400 px down.
		val center = binding.listView.height / 2
		llm.scrollToPositionWithOffset(selectedIndex, center)
	}

	private fun delegateAdapter() : DelegateAdapter {
		return DelegateAdapter(
			adapterDelegateViewBinding<ChatMemberTypeUiModel, Identifiable, ItemPeriodSelectBinding>(
				{ layoutInflater, root -> ItemPeriodSelectBinding.inflate(layoutInflater, root, false) }
			) {
				itemView.click {
					selectMember(item)
				}

				bind {
					with(binding.periodNameText) {
						text = item.toString()
						// Selected rows are drawn black and bold; all others are dark gray and
						// regular.
						if (item.isSelected) {
							setTextColorRes(R.color.black)
							typeface = Typeface.DEFAULT_BOLD
						} else {
							setTextColorRes(R.color.dark_gray)
							typeface = Typeface.DEFAULT
						}
					}
				}
			}
		)
	}

	/**
	 * Being a fun interface, it lets callers pass a lambda as the listener.
	 */
	fun interface MemberSelectListener {
		fun onMemberSelected(selectedFrequency: ChatMemberTypeUiModel)
	}

	companion object

}
