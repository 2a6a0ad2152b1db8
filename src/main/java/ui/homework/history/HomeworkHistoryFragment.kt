/*
 * Shows the homework history of one lesson. setupOnCreate reads the lesson and a flag from the
 * arguments. initViews then fills the title and wires the list and pull-to-refresh.
 * onActivityCreated starts the first load through the view model, chosen by the lesson's education
 * type. bindViewModel turns each state into a progress dialog, an empty placeholder or a list. The
 * lesson must be read before initViews and onActivityCreated use it.
 */
package ui.homework.history

import app.ui.adapter.Identifiable
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.navigation.openHomeworkDetails
import app.resources.BaseFragment
import app.ui.adapter.DelegateAdapter
import by.kirich1409.viewbindingdelegate.viewBinding
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import java.util.Locale
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.auth3.UserPreferences
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkHistoryUIModel
import ru.talrilix.school.databinding.FragmentHomeworkHistoryBinding
import ru.talrilix.school.databinding.ItemHomeworkHistoryBinding
import app.auth.session.getColorFromAttr
import app.auth.session.setOnSingleClickListener
import app.auth.session.setVisible
import app.auth.session.toDateString

class HomeworkHistoryFragment :
    BaseFragment<HomeworkHistoryViewModel>(R.layout.fragment_homework_history) {
    override val viewModel: HomeworkHistoryViewModel by viewModel()
    private val schoolTypeStore: UserPreferences by inject()
    /**
     * Set only in setupOnCreate; any earlier read throws UninitializedPropertyAccessException.
     */
    private lateinit var lesson: LessonUiModel
    /**
     * Chooses the screen title and is passed on to loadHomeworkHistory for ordinary lessons.
     */
    private var qrInfoSent = false

    private val binding: FragmentHomeworkHistoryBinding by viewBinding()

    /**
     * Built lazily on first use in initViews, and the same instance is reused for every later
     * state update.
     */
    private val adapter: DelegateAdapter by lazy {
        // Rows whose lessonUIModel is null ignore taps; the others open the homework details for
        // that lesson.
        val onItemClickedCallback: (item: HomeworkHistoryUIModel) -> Unit =
            { homework: HomeworkHistoryUIModel ->
                homework.lessonUIModel?.let {
                    viewModel.navigator.openHomeworkDetails(
                        it
                    )
                }
            }
        // The delegate is built from three pieces: HomeworkBindingFactory inflates the row,
        // HomeworkHistoryFilter limits it to HomeworkHistoryUIModel items, and InflaterProvider
        // supplies the inflater from the parent's context.
        DelegateAdapter(
            adapterDelegateViewBinding<HomeworkHistoryUIModel, Identifiable, ItemHomeworkHistoryBinding>(
                HomeworkBindingFactory,
                HomeworkHistoryFilter,
                InflaterProvider
            ) {
                bind {
                    // A null date leaves the date text empty.
                    binding.textViewDate.text = item.date?.toDateString()
                    binding.layout.setOnSingleClickListener {
                        onItemClickedCallback(item)
                    }
                    // A missing task shows the placeholder string in dark gray; a present task is
                    // shown trimmed in black.
                    when (val task = item.task) {
                        null -> {
                            binding.textViewTask.text =
                                getString(R.string.homework_history_no_task)
                            binding.textViewTask.setTextColor(context.getColor(R.color.dark_gray))
                        }
                        else -> {
                            binding.textViewTask.text = task.trim()
                            binding.textViewTask.setTextColor(context.getColor(R.color.black))
                            // A task whose text equals the placeholder, ignoring case under the
                            // default locale, is grayed like a missing one; the check uses the
                            // untrimmed text, so surrounding spaces stop the match.
                            if (task.lowercase(
                                    Locale.getDefault()
                                ) == getString(
                                    R.string.homework_history_no_task
                                ).lowercase(
                                    Locale.getDefault()
                                )
                            )
                                binding.textViewTask.setTextColor(context.getColor(R.color.dark_gray))
                        }
                    }
                }
            }
        )
    }

    override fun setupOnCreate() {
        // The non-null assertion makes the screen fail at once if the "lesson" argument is absent.
        lesson = requireArguments().getParcelable("lesson")!!
        // A missing flag reads as false, which selects a classwork title below.
        qrInfoSent = requireArguments().getBoolean("isQrInfoWasSent")
    }

    override fun initViews() {
        binding.textViewLesson.text = lesson.name
        // When the flag is true, the homework title is used; otherwise an orgType of "spoType"
        // gives the SPO classwork title and any other value gives the plain classwork title.
        binding.textViewTitle.text = if (qrInfoSent)
            getString(R.string.homework_history_title)
        else
            when (schoolTypeStore.orgType) {
                "spoType" -> getString(R.string.classwork_history_title_SPO)
                else -> getString(R.string.classwork_history_title)
            }

        binding.toolbar.setNavigationOnClickListener {
            viewModel.start()
        }

        binding.layoutRecyclerView.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@HomeworkHistoryFragment.adapter
        }

        binding.layoutRecyclerView.swipeRefreshLayout.apply {
            setColorSchemeColors(requireContext().getColorFromAttr(R.attr.themeColorPrimary))
            setOnRefreshListener {
                // Dispatch by the position of the lesson's education type
                when (lesson.educationType.ordinal) {
                    // Ordinals 0, 1 and 2 pick the three loaders; any other ordinal loads nothing,
                    // and reordering the enum changes which loader runs.
                    0 -> viewModel.loadHomeworkHistory(
                        lesson,
                        qrInfoSent
                    )
                    1 -> viewModel.loadEcHomeworkHistory(lesson)
                    2 -> viewModel.loadAeHomeworkHistory(lesson)
                }
                // The swipe spinner is cleared right away; loading progress is then shown by the
                // dialog driven by state.isLoading.
                isRefreshing = false
            }
        }

        setupToolbar(binding.toolbar)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The initial load uses the same ordinal mapping as pull-to-refresh, so the two must be
        // changed together.
        when (lesson.educationType.ordinal) {
            0 -> viewModel.loadHomeworkHistory(lesson, qrInfoSent)
            1 -> viewModel.loadEcHomeworkHistory(lesson)
            2 -> viewModel.loadAeHomeworkHistory(lesson)
        }
    }

    override fun bindViewModel() {
        // The observer is bound to the view lifecycle, so it stops once the view is destroyed.
        viewModel.stateLiveData.observe(viewLifecycleOwner, Observer { state: HomeworkHistoryViewState ->
            if (state.isLoading)
                showProgressDialog(requireContext())
            else
                dismissProgressDialog()

            // A null or empty history shows the no-data views and leaves the adapter's previous
            // items untouched.
            if (state.homeworkHistory.isNullOrEmpty()) {
                binding.layoutRecyclerView.recyclerView.setVisible(false)
                binding.layoutRecyclerView.tvNoData.setVisible(true)
                binding.bgView.setVisible(true)
            } else {
                binding.layoutRecyclerView.recyclerView.setVisible(true)
                binding.layoutRecyclerView.tvNoData.setVisible(false)
                binding.bgView.setVisible(false)
                adapter.apply {
                    setItems(state.homeworkHistory)
                    // The whole list is redrawn on every non-empty state.
                    notifyDataSetChanged()
                }
            }
        })
    }

    companion object
}
