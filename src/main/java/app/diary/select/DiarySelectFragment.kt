/*
 * Screen listing the student diaries available to the signed-in user. It builds a single-delegate
 * adapter of diary rows and observes the view model's state to toggle a progress dialog, the
 * no-data label and the list contents. Loading is triggered when the activity is created and on
 * swipe-to-refresh. Row clicks reach the view model through SelectDiaryReference, and back presses
 * dispose the view model.
 */
package app.diary.select

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import app.resources.BaseFragment
import app.ui.adapter.DelegateAdapter
import app.auth.session.getColorFromAttr
import app.auth.session.setSafeOnClickListener
import app.auth.session.setVisible
import app.ui.adapter.Identifiable
import by.kirich1409.viewbindingdelegate.viewBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import ru.talrilix.school.EposApp
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.DiaryUiModel
import ru.talrilix.school.databinding.FragmentDiarySelectBinding
import ru.talrilix.school.databinding.ItemDiaryBinding

class DiarySelectFragment : BaseFragment<DiarySelectViewModel>(R.layout.fragment_diary_select) {
    private val binding: FragmentDiarySelectBinding by viewBinding()
    /**
     * Created without synchronization; Koin resolves the view model on first access of viewModel.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE, ViewModelLazyFactory(this))

    /**
     * Built on first use, and each row click forwards to the view model's selectDiary.
     */
    private val adapterLazy = lazy {
        with(viewModel) {
            val clickCallback = SelectDiaryReference(this)
            val spoClickCallback = SpoErrorReference(this@DiarySelectFragment)
            DelegateAdapter(adapterDelegateViewBinding<DiaryUiModel, Identifiable, ItemDiaryBinding>(ItemDiaryBindingFactory, DiaryModelFilter, InflaterFromParent, DiaryHolderInitializer(clickCallback)))
        }
    }

    /**
     * Enabled from creation, so while registered it takes over back presses and disposes the view
     * model instead of the default navigation.
     */
    private val backCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.dispose()
        }
    }

    override val viewModel: DiarySelectViewModel get() = viewModelLazy.value

    override fun bindViewModel() {
        // Destructures isLoading and data from each DiarySelectState. A null or empty list shows
        // the no-data label.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { (isLoading, data) ->
            if (isLoading) {
                showProgressDialog(requireContext())
            } else {
                dismissProgressDialog()
            }
            with(binding.layoutRecycler.tvNoData) { setVisible(data.isNullOrEmpty()) }
            // An empty result clears the previous items from the adapter alongside the no-data
            // label.
            adapterLazy.value.setItems(data.orEmpty())
        }
    }

    override fun initViews() {
        with(binding.layoutRecycler) {
            recyclerView.adapter = adapterLazy.value
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            with(swipeRefreshLayout) {
                setColorSchemeColors(requireContext().getColorFromAttr(R.attr.themeColorPrimary))
                setOnRefreshListener(RefreshListener(this, this@DiarySelectFragment))
            }
        }
        with(binding) {
            toolbarTitle.text = viewModel.userPreferences.userName
            tvExitTitle.setSafeOnClickListener { viewModel.exitAction() }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loading starts before the back callback is registered. The callback is tied to the view
        // lifecycle, which removes it when the view is destroyed.
        viewModel.loadStudents()
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
    }

    override fun onStart() {
        super.onStart()
        // Cleared each time the fragment starts, not only on first display.
        EposApp.userState = null
    }

    companion object {
        /**
         * Preference key for the comma-separated student ids that loadStudents reads.
         */
        const val PROFILE_KEY = "student_profiles"
    }
}
