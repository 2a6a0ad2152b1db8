/*
 * Shows the week's lesson schedule in a list under a date timeline, with a toolbar and list
 * adapter that differ for the "teacher" user type. The view model comes lazily from
 * ViewModelInjector and the preferences from SettingsInjector. onCreate starts building the week's
 * items, initViews loads the selected day and wires the views, and bindViewModel turns each state
 * into a progress dialog, a list or an empty label, and an error. Date picks, pull to refresh and
 * back presses all go back into the view model, and a missing token on resume starts the
 * unauthorized flow.
 */
package app.diary.schedule

import java.util.Date
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.DelegateAdapter
import app.ui.adapter.Identifiable
import app.resources.BaseFragment
import app.auth.session.resolveColor
import app.auth.session.setVisible
import by.kirich1409.viewbindingdelegate.internal.DefaultViewBinder
import by.kirich1409.viewbindingdelegate.viewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.databinding.FragmentDiaryBinding
import ru.talrilix.school.databinding.ItemLessonTeacherBinding

/**
 * Фрагмент для отображения расписания занятий у преподавателя и ученика.
 * */
class DiaryFragment :
    BaseFragment<DiaryViewModel>(R.layout.fragment_diary) {

    /**
     * Модель представления для фрагмента дневника.
     * */
    override val viewModel: DiaryViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelInjector(this, null, null)
    )

    /**
     * Lazy with no synchronization, so it must first be read on the main thread; it supplies both
     * the user type and the token.
     */
    val settings by lazy(LazyThreadSafetyMode.NONE, SettingsInjector(this, null, null))

    val binding by viewBinding(ViewBindingFactory(DefaultViewBinder(FragmentDiaryBinding::class.java)))

    /**
     * Адаптер для отображения расписания в дневнике.
     * */
    val adapter by lazy {
        // The user type is read only once, on first access, which is when initViews assigns the
        // adapter; a later settings change does not swap the delegates for this fragment instance.
        if (settings.getUserType() == "teacher") {
            // Teacher list has one delegate: LessonTypePredicate matches the items,
            // TeacherLessonBindingFactory inflates the rows using ParentInflaterProvider, and
            // TeacherLessonDelegate sets up each holder.
            DelegateAdapter(
                adapterDelegateViewBinding<LessonUiModel, Identifiable, ItemLessonTeacherBinding>(
                    TeacherLessonBindingFactory,
                    LessonTypePredicate,
                    ParentInflaterProvider,
                    TeacherLessonDelegate { viewModel.onLessonClick(it) }
                )
            )
        } else {
            // Both this branch and the teacher branch send lesson clicks to
            // viewModel.onLessonClick.
            DelegateAdapter(
                LessonDelegate(viewModel::onLessonClick),
                AwareButtonDelegate(
                    AwareButtonClickListener(viewModel)
                )
            )
        }
    }

    /**
     * Обратный вызов для обработки [OnBackPressedCallback.handleOnBackPressed].
     * */
    private val backCallback = object : OnBackPressedCallback(true) {
        // The callback is enabled from construction, so while it is registered it takes every back
        // press in place of the default back navigation.
        override fun handleOnBackPressed() {
            viewModel.onBack()
        }
    }

    override fun bindViewModel() {
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // does not touch a dead binding.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { result ->
            if (result.isLoading) {
                showProgressDialog(requireContext())
            } else {
                dismissProgressDialog()
            }

            // Null and empty lists are handled the same way; the adapter keeps its old items and
            // only the list is hidden, and this branch also runs during loading if data is null.
            if (!result.data.isNullOrEmpty()) {
                binding.layoutRecyclerView.recyclerView.setVisible(true)
                binding.layoutRecyclerView.tvNoData.setVisible(false)
                adapter.setItems(result.data)
                // Items are replaced wholesale without diffing, so the whole list is redrawn.
                adapter.notifyDataSetChanged()
            } else {
                binding.layoutRecyclerView.recyclerView.setVisible(false)
                binding.layoutRecyclerView.tvNoData.setVisible(true)
            }

            // The error is checked apart from the data, so it can appear next to either the list
            // or the empty label.
            if (!result.errorMessage.isNullOrEmpty()) {
                showError(result.errorMessage)
            }
        }
    }

    override fun initViews() {
        // Registered against the view lifecycle, so the callback is removed with the view and
        // added again when the view is recreated.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
        // Loads the remembered day, or today on first show, with the flag set to true, the same
        // value the timeline passes for days outside the loaded week.
        viewModel.selectDate(viewModel.selectedDate ?: Date(), true)

        when {
            settings.getUserType() == "teacher" -> {
                binding.toolbar.title = getString(R.string.diary_title_teacher)
                binding.toolbar.navigationIcon =
                    requireContext().getDrawable(R.drawable.ic_navigation_schedule)
            }
            else -> {
                binding.toolbar.title = getString(R.string.diary_title)
                binding.toolbar.navigationIcon =
                    requireContext().getDrawable(R.drawable.ic_navigation_diary)
            }
        }

        binding.layoutRecyclerView.recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())
            // Qualified because inside run the plain name adapter refers to the RecyclerView
            // property; this read also creates the lazy adapter.
            adapter = this@DiaryFragment.adapter
            setBackgroundColor(requireContext().getColor(R.color.white))
        }

        binding.layoutRecyclerView.swipeRefreshLayout.run {
            setColorSchemeColors(requireContext().resolveColor(R.attr.themeColorPrimary))
            setOnRefreshListener(RefreshListener(this, fragment = this@DiaryFragment))
        }

        // The timeline listener below compares each pick against weekRange as a closed range of
        // Date instants, so a pick equal to either bound counts as inside the week.
        binding.viewTimeline.date = viewModel.selectedDate ?: Date()
        // Выбор дня вне текущей недели требует новой загрузки
        binding.viewTimeline.selectionListener = {
            viewModel.selectDate(it, it !in viewModel.weekRange.first..viewModel.weekRange.second)
        }

        // Runs after the title and icon have been set on the toolbar.
        setupToolbar(binding.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading viewModel here resolves the lazy view model during onCreate.
        val model = viewModel
        // Runs on an IO thread inside viewModelScope from the first day of weekRange, so the build
        // keeps going if the fragment is destroyed before it ends.
        model.viewModelScope.launch(Dispatchers.IO) {
            model.buildScheduleItems(model.weekRange.first)
        }
    }

    /**
     * Вызывается, когда будет готов взаимодействовать с пользователем. Без токена обрабатываем отсутствие авторизации.
     * */
    override fun onResume() {
        super.onResume()
        // Checked on every resume; a null or empty token both count as not logged in.
        if (settings.getToken().isNullOrEmpty()) {
            handleUnauthorized()
        }
    }
}
