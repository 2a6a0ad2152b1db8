/*
 * A single-choice list dialog. newInstance hands over the types. onViewCreated takes the type
 * already flagged as the current choice. Each row tap goes through select, which rewrites the
 * isSelected flags on the shared models, records the choice and redraws the list. OK then hands
 * selected to listener. The dialog reuses the period-selection layouts.
 */
package app.chat.membertype

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.auth.session.setOnSingleClickListener
import app.ui.adapter.DelegateAdapter
import app.ui.adapter.Identifiable
import by.kirich1409.viewbindingdelegate.viewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.notification.ChatMemberTypeUiModel
import ru.talrilix.school.databinding.FragmentPeriodSelectionBinding
import ru.talrilix.school.databinding.ItemPeriodSelectBinding

/**
 * Dialog in chat creation that picks whom to search for (classmates, teachers, parents...). OK
 * reports the highlighted type to listener; OK without a choice does nothing.
 */
class MemberTypeSelectionFragment : DialogFragment() {

    interface MemberSelectListener {
        fun onMemberSelected(item: ChatMemberTypeUiModel)
    }

    /**
     * Set by the caller after newInstance; when it is null, OK only closes the dialog.
     */
    var listener: MemberSelectListener? = null

    /**
     * These are the model objects the caller passed in, so select changes their isSelected flags
     * in place.
     */
    private var memberTypes: List<ChatMemberTypeUiModel> = emptyList()

    /**
     * The type that OK reports. It is read from the models' flags in onViewCreated and replaced on
     * every tap.
     */
    var selected: ChatMemberTypeUiModel? = null

    private val binding: FragmentPeriodSelectionBinding by viewBinding()

    private val adapter by lazy {
        DelegateAdapter(
            adapterDelegateViewBinding<ChatMemberTypeUiModel, Identifiable, ItemPeriodSelectBinding>(
                { inflater, parent -> ItemPeriodSelectBinding.bind(inflater.inflate(R.layout.item_period_select, parent, false)) }
            ) {
                itemView.setOnSingleClickListener { select(item) }
                bind {
                    binding.periodNameText.text = item.name
                    // The chosen row is drawn black and bold; every other row is dark gray and
                    // regular.
                    val color = if (item.isSelected) R.color.black else R.color.dark_gray
                    binding.periodNameText.setTextColor(ContextCompat.getColor(context, color))
                    binding.periodNameText.typeface = if (item.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
            }
        )
    }

    private fun select(item: ChatMemberTypeUiModel) {
        // Exactly the tapped model ends up flagged, by equality. For example, tapping the second
        // of three types leaves the flags false, true, false.
        memberTypes.forEach { it.isSelected = it == item }
        selected = item
        // The whole list is redrawn, because the old row and the new row both change.
        adapter.notifyDataSetChanged()
    }

    override fun getTheme(): Int = R.style.DialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_period_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Picks up a type that is already flagged, so OK works without a tap. This is null when no
        // type is flagged.
        selected = memberTypes.firstOrNull { it.isSelected }
        with(binding) {
            listView.layoutManager = LinearLayoutManager(requireContext())
            listView.adapter = adapter
            btnCancel.setOnSingleClickListener { dismiss() }
            btnOk.setOnSingleClickListener {
                // With nothing chosen, the dialog stays open.
                val type = selected ?: return@setOnSingleClickListener
                listener?.onMemberSelected(type)
                dismiss()
            }
        }
        adapter.submitItems(memberTypes)
    }

    companion object {
        fun newInstance(memberTypes: List<ChatMemberTypeUiModel>) = MemberTypeSelectionFragment().apply {
            this.memberTypes = memberTypes
        }
    }
}
