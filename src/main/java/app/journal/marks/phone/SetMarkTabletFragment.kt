/*
 * Tablet variant of the mark dialog that keeps all of SetMarkFragment's behaviour but inflates its
 * own layout into the container. It also shows or hides a date underline together with the date
 * row. newInstance builds the same argument bundle as the base class, so onCreate reads it
 * unchanged.
 */
package app.journal.marks.phone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.journal.grid.module.SetMarksScreenParams
import kotlinx.android.synthetic.main.fragment_journal_set_mark.*
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.MarkDTO

class SetMarkTabletFragment : SetMarkFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_journal_set_mark, container, false)
    }

    /**
     * Adds vDateUnderline to the views the base class toggles.
     */
    override fun setDateVisibility(visibility: Int) {
        tvDate!!.visibility = visibility
        ivCalendar!!.visibility = visibility
        vDateUnderline!!.visibility = visibility
    }

    companion object {
        fun newInstance(dto: MarkDTO?, params: SetMarksScreenParams): SetMarkTabletFragment {
            val setMarkFragment = SetMarkTabletFragment()
            val bundle = Bundle()
            bundle.putSerializable(MARK_KEY, dto)
            bundle.putParcelable(PARAMS_KEY, params)
            setMarkFragment.arguments = bundle
            return setMarkFragment
        }
    }
}
