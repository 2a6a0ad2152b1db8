/*
 * Lists one school per teacher profile id passed in the arguments, and lets the user pick a school
 * or exit. setupOnCreate reads the ids and the user name. onActivityCreated and swipe-to-refresh
 * pass the ids to getSchools. bindViewModel turns each observed state into a progress dialog,
 * adapter items or an error. A row tap goes to selectSchool, the exit title calls exitAction, and
 * back press calls dispose.
 */
package teacher.schoolselect

import app.auth.session.getColorFromAttr
import app.auth.session.setOnSingleClickListener

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.DelegateAdapter
import app.resources.BaseFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.EposApp
import ru.talrilix.school.R
import ru.talrilix.school.databinding.FragmentSchoolSelectBinding

class SchoolSelectFragment :
    BaseFragment<SchoolSelectViewModel>(R.layout.fragment_school_select) {

    override val viewModel: SchoolSelectViewModel by viewModel()

    private val binding: FragmentSchoolSelectBinding by viewBinding()

    /**
     * Lazy, so the adapter and its viewModel-bound click handler are created on first use in
     * initViews.
     */
    private val adapter by lazy { DelegateAdapter(
        SchoolItemAdapterDelegate(
            viewModel::selectSchool,
            ::showSPOErrorMessage
        )
    ) }

    companion object {
        const val SCHOOL_SELECT_DATA = "schoolProfileIds"
        const val USER_NAME_DATA = "userName"
    }

    private var profileIds: IntArray? = null
    private var userName: String? = null

    override fun bindViewModel() = with(viewModel) {
        stateLiveData.observe(viewLifecycleOwner) {
            if (it.isLoading) {
                showProgressDialog(requireContext())
            } else {
                dismissProgressDialog()
            }

            // A null or empty list leaves the adapter's previous items in place.
            if (!it.data.isNullOrEmpty()) {
                adapter.setItems(it.data)
            }

            if (!it.errorMessage.isNullOrEmpty()) {
                showError(it.errorMessage)
            }
        }

    }


    override fun initViews(): Unit = with(binding) {
        layoutRecycler.recyclerView.also {
            it.adapter = this@SchoolSelectFragment.adapter
            it.layoutManager = LinearLayoutManager(requireContext())
        }
        toolbarTitle.text = userName
        tvExitTitle.setOnSingleClickListener {
            viewModel.exitAction()
        }
        layoutRecycler.swipeRefreshLayout.also {
            it.setColorSchemeColors(requireContext().getColorFromAttr(R.attr.themeColorPrimary))
            it.setOnRefreshListener {
                viewModel.getSchools(profileIds?.toList().orEmpty())
                // The pull spinner stops at once; the progress dialog driven by isLoading shows
                // the reload instead.
                it.isRefreshing = false
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing id array becomes an empty list. The loading state is then followed by an empty
        // result, which leaves the list untouched.
        viewModel.getSchools(profileIds?.toList().orEmpty())
        // An enabled callback takes over the default back handling, so back press only calls
        // dispose.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.dispose()
            }
        })
    }

    private fun showSPOErrorMessage() {
        showError(getString(R.string.error_SPO))
    }

    override fun onStart() {
        super.onStart()
        EposApp.setCurrentActivity(null)
    }

    /**
     * requireArguments throws if no arguments were set. Missing keys leave profileIds or userName
     * null.
     */
    override fun setupOnCreate() = with(requireArguments()) {
        profileIds = getIntArray(SCHOOL_SELECT_DATA)
        userName = getString(USER_NAME_DATA)
    }
}
