/*
 * Phone screen for setting final marks one student at a time, with its own toolbar. onViewCreated
 * fills the subject-and-period title from the first attestation cell and wires two arrow buttons,
 * which scroll the marks recycler one position left or right. refreshMarkButtons redraws the mark
 * buttons, the selected student's short name and the arrows' visibility from
 * presenter.selectedIndex. A successful save shows a short message.
 */
package journal.finals.ui.setmark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import app.auth.session.applyBlueStatusBar
import app.fragment.binding.setActionBar
import app.auth.session.showMessageRes

import ru.talrilix.school.R
import ru.talrilix.school.library.journal.finals.ui.set_mark.SetMelbeVoAbstractFragment

class SetFinalMarkPhoneFragment : SetMelbeVoAbstractFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_set_final_marks_phone, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads attestationCells[0], so an empty list throws IndexOutOfBoundsException; the period
        // name comes from that first cell only.
        requireView().findViewById<TextView>(R.id.tvSubjectAndPeriod).text =
            getString(
                R.string.journal_subject_and_period,
                marksViewState.subjectName,
                marksViewState.attestationCells.get(0).periodItem.name
            )

        // The left arrow uses kind 0 and the right arrow kind 1.
        requireView().findViewById<ImageView>(R.id.ivArrowLeft).setOnClickListener(
            ArrowClickListener(0, this)
        )

        requireView().findViewById<ImageView>(R.id.ivArrowRight).setOnClickListener(
            ArrowClickListener(1, this)
        )

        setActionBar(requireView().findViewById<Toolbar>(R.id.toolbar), true)

        activity?.applyBlueStatusBar()
    }

    override fun showSaveSuccess() {
        showMessageRes(context, R.string.successfully)
    }

    override fun refreshMarkButtons() {
        updateMarkButtons()

        // selectedIndex indexes attestationCells directly, so it must stay below that list's size;
        // a null short name shows as "---".
        val dto = marksViewState.attestationCells.get(presenter.selectedIndex).studentProfile

        requireView().findViewById<TextView>(R.id.tvStudentName).text =
            if (dto.shortName == null) {
                "---"
            } else {
                dto.shortName
            }

        // Both arrows are shown first, then at most one is hidden: the left one at index 0, the
        // right one at the last index. With 5 items, selectedIndex 4 hides only the right arrow,
        // and selectedIndex 2 keeps both.
        requireView().findViewById<ImageView>(R.id.ivArrowRight).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivArrowLeft).visibility = View.VISIBLE
        when (presenter.selectedIndex) {
            0 -> {
                requireView().findViewById<ImageView>(R.id.ivArrowLeft).visibility = View.INVISIBLE
            }
            marksAdapter.itemCount - 1 -> {
                requireView().findViewById<ImageView>(R.id.ivArrowRight).visibility = View.INVISIBLE
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getMarkType(): Int {
        // Returns the resource id of the phone mark layout.
        return R.layout.fragment_journal_set_final_mark_phone
    }

    /**
     * kind 0 steps left and 1 steps right; any other value throws IllegalStateException. The bound
     * checks keep the target index within 0 to itemCount - 1.
     */
    private class ArrowClickListener(
        private val kind: Int,
        private val fragment: SetFinalMarkPhoneFragment
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            when (kind) {
                0 -> {
                    // Only scrolls the recycler to the target position; this listener does not
                    // change selectedIndex itself.
                    if (fragment.presenter.selectedIndex > 0) {
                        (fragment.requireView().findViewById(R.id.marksRecycler) as RecyclerView)
                            .smoothScrollToPosition(fragment.presenter.selectedIndex - 1)
                    }
                }
                1 -> {
                    if (fragment.presenter.selectedIndex < fragment.marksAdapter.itemCount - 1) {
                        (fragment.requireView().findViewById(R.id.marksRecycler) as RecyclerView)
                            .smoothScrollToPosition(fragment.presenter.selectedIndex + 1)
                    }
                }
                else -> throw IllegalStateException()
            }
        }
    }
}
