/*
 * Inflates the tablet mark editor and titles it with the short name of the student in the first
 * attestation cell, left blank when that name is null.
 */
package journal.finals.ui.setmark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ru.talrilix.school.R
import ru.talrilix.school.library.journal.finals.ui.set_mark.SetMelbeVoAbstractFragment

/**
 * Tablet variant, shown in MelbeVoFragment's bottom sheet. Success shows no message here.
 */
class SetFinalMarkTabletFragment : SetMelbeVoAbstractFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_set_final_marks_tablet, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Indexing [0] throws IndexOutOfBoundsException when the cell list is empty.
        requireView().findViewById<TextView>(R.id.tvNameWithDate).text =
            marksViewState.attestationCells[0].studentProfile.shortName ?: ""
    }

    override fun showSaveSuccess() = Unit

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the resource id of the tablet mark layout, where the phone variant returns its own.
     */
    override fun getMarkType(): Int {
        return R.layout.fragment_journal_set_final_mark
    }
}
