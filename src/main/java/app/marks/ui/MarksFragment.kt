/*
 * Hosts the marks screen: a two-tab view pager from MarksPagerAdapter, linked to the tab layout,
 * under the toolbar. It renders no view model state, so bindViewModel does nothing.
 */
package app.marks.ui

import app.resources.BaseFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.talrilix.school.R
import ru.talrilix.school.databinding.FragmentMarksBinding

class MarksFragment : BaseFragment<MarksStateHolder>(R.layout.fragment_marks) {

    override val viewModel by viewModel<MarksStateHolder>()
    private val binding: FragmentMarksBinding by viewBinding()

    override fun initViews() {
        with(binding) {
            // childFragmentManager makes the page fragments children of this fragment.
            viewPager.adapter = MarksPagerAdapter(childFragmentManager, requireContext())
            tabLayout.setupWithViewPager(viewPager)

            setupToolbar(toolbar)
        }
    }

    override fun bindViewModel() = Unit
}
