/*
 * Shows a journal list that mixes subject rows and group rows, loaded by JournalClassViewModel and
 * rendered through an adapter with two delegates. bindViewModel copies each non-empty data list
 * into groups. selectSubject then edits that copy to expand or collapse a subject's groups and
 * pushes it back to the adapter. Subject taps return to this fragment through
 * SubjectSelectReference, while group taps go directly to the view model. Pull-to-refresh empties
 * the list and requests a new load, and the state observer fills it again.
 */
package app.journal.classlist

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources.BaseFragment
import app.ui.adapter.DelegateAdapter
import app.ui.adapter.Identifiable
import app.auth.session.setVisible
import app.auth.session.themeColor
import by.kirich1409.viewbindingdelegate.viewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel
import ru.talrilix.school.data.model.ui.journal_class.JournalSubjectUIModel
import ru.talrilix.school.databinding.FragmentJournalClassBinding

class JournalClassFragment : BaseFragment<JournalClassViewModel>(R.layout.fragment_journal_class) {

    override val viewModel by viewModel<JournalClassViewModel>()

    private val binding by viewBinding<FragmentJournalClassBinding>()

    /**
     * Built lazily on first use in initViews; the subject delegate calls back into this fragment,
     * and the group delegate calls into the view model.
     */
    private val adapter by lazy {
        DelegateAdapter(
            adapterDelegateViewBinding(
                SubjectBindingInflater,
                SubjectItemMatcher,
                SubjectParentFactory,
                SubjectItemBinder(SubjectSelectReference(this)),),
            adapterDelegateViewBinding(
                ClassBindingInflater,
                GroupItemMatcher,
                ClassParentFactory,
                ClassItemBinder(GroupSelectReference(this.viewModel)),)
        )
    }
    /**
     * Working copy of the rows on screen; each non-empty load replaces it, and selectSubject edits
     * it in place.
     */
    private var groups: MutableList<Identifiable> = mutableListOf()

    // Expands or collapses the groups listed right after the subject
    fun selectSubject(item: JournalSubjectUIModel) {
        // Found through the model's equality; if the subject is absent, neither groups nor the
        // adapter change.
        val position = groups.indexOfLast { it == item }
        if (position == -1)
            return
        // SubjectToggleAction has already flipped isShow, so false here means collapse and true
        // means expand.
        if (!item.isShow) {
            // Collapsing drops every group row whose subject id equals the subject's id.
            groups.removeIf { (it as? JournalGroupUIModel)?.subjectId == item.id }
        } else {
            // Example: a subject at index 2 with three groups gets them inserted at 3, 4 and 5,
            // and later rows shift down by three.
            groups.addAll(position + 1, item.groups)
        }
        // Rows were inserted or removed without per-position notices, so the whole list is
        // rebound.
        adapter.setItems(groups)
        adapter.notifyDataSetChanged()
    }

    override fun initViews() {
        binding.layoutRecyclerView.recyclerView.apply {
            adapter = this@JournalClassFragment.adapter
            layoutManager = LinearLayoutManager(requireContext())
        }
        binding.layoutRecyclerView.swipeRefreshLayout.apply {
            setColorSchemeColors(requireContext().themeColor(R.attr.themeColorPrimary))
            // Clears the rows at once; they return when the view model posts new state.
            // isRefreshing is reset right away, which leaves the progress dialog as the loading
            // sign.
            setOnRefreshListener {
                adapter.setItems(emptyList())
                viewModel.loadData()
                isRefreshing = false
            }
        }
        setupToolbar(binding.toolbar)
    }

    override fun bindViewModel() {
        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed and is not
        // added twice when the view is recreated.
        viewModel.stateLiveData.observe(this.viewLifecycleOwner) { state ->
            if (state.isLoading) showProgressDialog(requireContext())
            else dismissProgressDialog()
            // A null or empty list leaves the adapter and groups as they were; only the no-data
            // label reacts to it.
            state.data?.takeIf { it.isNotEmpty() }?.also { data ->
                adapter.setItems(data)
                // Holds a new list, so selectSubject's inserts and removals do not touch the list
                // in the state.
                groups = mutableListOf<Identifiable>().apply { addAll(data) }
                adapter.notifyDataSetChanged()
            }
            binding.layoutRecyclerView.tvNoData.setVisible(state.data.isNullOrEmpty())
            state.errorMessage.takeIf { !it.isNullOrEmpty() }?.also { showError(it) }
        }
    }

    /**
     * Starts the first load here; later loads come from the swipe-refresh listener.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.loadData()
    }

}
