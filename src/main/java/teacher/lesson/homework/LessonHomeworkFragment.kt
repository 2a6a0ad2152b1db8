/*
 * Shows a lesson's homework pages as tabs: it reads the journal column header from its arguments,
 * hands it to LessonPagerAdapter and links the tab strip to the pager.
 */
package teacher.lesson.homework

import app.resources.BaseFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.databinding.FragmentLessonHomeworkBinding
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalColumnHeader

class LessonHomeworkFragment:
    BaseFragment<ValueHolderPresenter>(R.layout.fragment_lesson_homework) {

    private val binding: FragmentLessonHomeworkBinding by viewBinding()

    override val viewModel: ValueHolderPresenter by viewModel()

    private var columnHeader: JournalNormalColumnHeader? = null

    override fun setupOnCreate() {
        // This is null if the "item" argument is missing, and the adapter then throws on its first
        // page lookup.
        columnHeader = requireArguments().getParcelable("item")
    }

    override fun initViews() {
        with(binding) {
            // The adapter keeps the header it gets here for its whole life, so columnHeader must
            // be read before this runs.
            viewPager.adapter =
                LessonPagerAdapter(childFragmentManager, requireContext(), columnHeader)
            tabLayout.setupWithViewPager(viewPager)
            setupToolbar(binding.toolbar)
            binding.toolbar.setNavigationOnClickListener {
                viewModel.start()
            }
        }
    }

    override fun bindViewModel() {}

    companion object
}
