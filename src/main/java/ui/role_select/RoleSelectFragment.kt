/*
 * Shows the roles from RoleSelectViewModel as a list. The view model's states drive the progress
 * dialog, the rows and the errors. Row taps, the exit title, swipe-to-refresh and the back button
 * all call back into the view model. Roles load once the activity is created and again on each
 * refresh.
 */
package ui.role_select

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources.BaseFragment
import app.ui.adapter.DelegateAdapter
import app.ui.adapter.Identifiable
import by.kirich1409.viewbindingdelegate.viewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.role.RoleUiModel
import ru.talrilix.school.databinding.FragmentRoleSelectBinding
import ru.talrilix.school.databinding.ItemRoleBinding

/**
 * The choice of role after a sign-in with several roles (RoleSelectFragmentCreator): one card a
 * role; the exit title signs out.
 */
class RoleSelectFragment : BaseFragment<RoleSelectViewModel>(R.layout.fragment_role_select) {

    override val viewModel: RoleSelectViewModel by viewModel()

    private val binding: FragmentRoleSelectBinding by viewBinding()

    private var userId: Int = 0
    private var profileId: Int = 0

    /**
     * Built on first use. Each row's tap sends that row's own RoleUiModel to selectRole.
     */
    private val adapter by lazy {
        DelegateAdapter(
            adapterDelegateViewBinding<RoleUiModel, Identifiable, ItemRoleBinding>(
                { inflater, parent -> ItemRoleBinding.bind(inflater.inflate(R.layout.item_role, parent, false)) }
            ) {
                binding.root.setOnClickListener { viewModel.selectRole(item) }
                bind {
                    binding.tvRoleTitle.text = item.roleName
                }
            }
        )
    }

    override fun setupOnCreate() = with(requireArguments()) {
        userId = getInt(USER_ID)
        profileId = getInt(PROFILE_ID)
    }

    override fun bindViewModel() {
        viewModel.stateLiveData.observe(viewLifecycleOwner) { state ->
            if (state.isLoading) showProgressDialog(requireContext()) else dismissProgressDialog()
            // An empty or null list leaves the rows already shown, so a state without data never
            // blanks the list.
            if (!state.data.isNullOrEmpty()) adapter.setItems(state.data)
            if (!state.errorMessage.isNullOrEmpty()) showError(state.errorMessage)
        }
    }

    override fun initViews(): Unit = with(binding) {
        layoutRecycler.recyclerView.also {
            it.adapter = this@RoleSelectFragment.adapter
            it.layoutManager = LinearLayoutManager(requireContext())
        }
        toolbarTitle.text = viewModel.userPreferences.userName
        tvExitTitle.setOnClickListener { viewModel.exitAction() }
        layoutRecycler.swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadRoles()
            // loadRoles renders at once from the roles held in memory, so the spinner can stop
            // right away.
            layoutRecycler.swipeRefreshLayout.isRefreshing = false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.loadRoles()
        // Back signs out instead of leaving the screen. The callback is tied to the view's
        // lifecycle, so it goes away with the view.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.exitAction()
            }
        })
    }

    companion object {
        /**
         * Argument keys; a missing key reads as 0.
         */
        const val USER_ID = "userId"
        const val PROFILE_ID = "profileId"
    }
}
