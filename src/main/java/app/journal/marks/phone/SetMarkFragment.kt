/*
 * Dialog fragment for entering or editing one mark: a mark value, a control form picked from a
 * spinner, a comment and an optional point date chosen in a calendar. onCreate reads the mark and
 * screen params from the arguments. onViewCreated then restores saved state, drops deleted forms,
 * fills the spinner, seeds the dates and fields from any existing mark, and wires the listeners.
 * The nested listeners write back into the fragment's fields (controlForm, dateMarkPoint and the
 * comment text). collectMark later reads those fields and widgets into a MarkDTO, so it needs the
 * view created and a control form selected.
 */
package app.journal.marks.phone

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import app.auth.session.setHideKeyboardOnTouch
import app.journal.grid.module.SetMarksScreenParams
import f.a.a.a.b.mark.base.InputAwareDialogFragment
import app.journal.marks.ui.HintArrayAdapter
import app.lesson.modal.SimpleTextWatcher
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_journal_set_mark_phone.*
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.ControlFormDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.journal.mark.core.model.GradeOriginDTO
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

open class SetMarkFragment : InputAwareDialogFragment() {
    /**
     * Earliest date the point picker allows: tomorrow for a new mark, or the existing point date
     * when editing one.
     */
    private lateinit var dateMinMarkPoint: Calendar
    /**
     * Currently chosen point date. It is shown in tvDate and written by collectMark when the dot
     * switch is on.
     */
    private lateinit var dateMarkPoint: Calendar

    /**
     * Mark being edited; null for a new mark until collectMark creates one and stores it here.
     */
    var mark: MarkDTO? = null
    private var params: SetMarksScreenParams? = null
    private var scheduleItem: ScheduleItemDTO? = null
    /**
     * Forms from params, filtered in place in onViewCreated; its indices match the first spinner
     * positions.
     */
    private var controlFormsById: java.util.ArrayList<ControlFormDTO>? = null

    lateinit var spinnerAdapter: HintArrayAdapter<ControlFormDTO>
    /**
     * Current spinner selection. It may be the stub, and collectMark requires it to be non-null.
     */
    private var controlForm: ControlFormDTO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mark = arguments?.getSerializable(MARK_KEY) as? MarkDTO
        params = arguments?.getParcelable(PARAMS_KEY) as? SetMarksScreenParams
        scheduleItem = params?.cell?.scheduleItem
        controlFormsById = params?.controlForms
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View.inflate(context, R.layout.fragment_journal_set_mark_phone, null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putSerializable(MARK_KEY, mark)
        outState.putSerializable(SELECTED_FORM_KEY, controlForm)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHideKeyboardOnTouch(view)

        // A saved mark and form replace the ones from the arguments, so edits survive recreation.
        savedInstanceState?.let{
            mark = it.getSerializable(MARK_KEY) as MarkDTO?
            controlForm = it.getParcelable(SELECTED_FORM_KEY) as ControlFormDTO?
        }

        val context = requireContext()

        // Drops forms whose deletedAt is set, mutating the list held by params. Walking from the
        // end keeps the unvisited indices valid after each removeAt.
        controlFormsById?.let { list ->
            var i = list.size - 1
            while (i >= 0) {
                val form: ControlFormDTO = list[i]
                if (!TextUtils.isEmpty(form.deletedAt)) {
                    list.removeAt(i)
                }
                i--
            }
        }

        // The adapter gets a copy of the filtered forms with the stub appended last, so positions
        // 0 to n-1 line up with controlFormsById.
        spinnerAdapter = HintArrayAdapter(context, R.layout.item_journal_control_form_spinner, android.R.id.text1, ArrayList(controlFormsById ?: emptyList()))
        spinnerAdapter.add(ControlFormDTO.stub)

        spinnerMarkFor.adapter = spinnerAdapter
        if (controlForm == null) {
            spinnerMarkFor.setSelection(spinnerAdapter.count)
        }
        spinnerMarkFor.onItemSelectedListener = SpinnerSelectionListener(this)

        dateMinMarkPoint = GregorianCalendar.getInstance()
        dateMarkPoint = GregorianCalendar.getInstance()
        val markDto = mark
        // Calendar months are 0-based and LocalDate months 1-based, so monthValue 3 becomes 2.
        // Both dates start at the existing point, so the picker cannot move it earlier.
        if (markDto != null && markDto.isPoint) {
            val pointDate = markDto.pointLocalDate
            dateMarkPoint.set(pointDate.year, pointDate.monthValue - 1, pointDate.dayOfMonth)
            dateMinMarkPoint.set(pointDate.year, pointDate.monthValue - 1, pointDate.dayOfMonth)
        } else {
            // A new or non-point mark defaults to tomorrow for both the shown date and the minimum
            // date.
            dateMinMarkPoint.add(Calendar.DAY_OF_MONTH, 1)
            dateMarkPoint.add(Calendar.DAY_OF_MONTH, 1)
        }

        if (markDto != null) {
            etMarkComment.setText(markDto.comment)
            if (markDto.isPoint) {
                switchPutDot.isChecked = true
                updateDateText()
            }
            // Picks the non-stub form whose id and grade system match the mark. The loop never
            // stops early, so with several matches the last one sets the spinner and the mark
            // value.
            controlFormsById?.forEachIndexed { index, fo ->
                if (!ControlFormDTO.isNullOrStub(fo) && fo.id == markDto.controlFormId && fo.gradeSystemId == markDto.gradeSystemId) {
                    controlForm = fo
                    spinnerMarkFor.setSelection(index)
                    editMarkWidget.setMarkValue(markDto.nameBeforeDot(), controlForm!!.gradeSystem!!.type)
                }
            }
        }

        // Action 0 opens the date picker; action 1 clears the comment.
        tvDate.setOnClickListener(ActionClickListener(0, this))
        // INVISIBLE keeps the date row's space, so the layout does not shift when the switch
        // toggles.
        setDateVisibility(if (switchPutDot.isChecked) View.VISIBLE else View.INVISIBLE)
        switchPutDot.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
                setDateVisibility(if (isChecked) View.VISIBLE else View.INVISIBLE)
                // Every toggle re-runs the check with the current value; turning the switch on
                // also refreshes the date label.
                modeListener.showError3(editMarkWidget.getMarkValue())
                if (isChecked) {
                    updateDateText()
                }
            }
        })
        ivDeleteComment.setOnClickListener(ActionClickListener(1, this))
        etMarkComment.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            public override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Hides the keyboard once the comment field loses focus.
                if (v!!.id == R.id.etMarkComment && !hasFocus) {
                    hideKeyboard()
                }
            }
        })
        val textWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
            public override fun afterTextChanged(s: Editable) {
                modeListener.showError3(editMarkWidget.getMarkValue())
            }
        }
        etMarkComment.addTextChangedListener(textWatcher)
        editMarkWidget.listener = modeListener
    }

    /**
     * Open so the tablet layout can toggle extra views.
     */
    open fun setDateVisibility(visibility: Int) {
        tvDate.visibility = visibility
        ivCalendar.visibility = visibility
    }

    fun updateDateText() {
        // Shows the date with a two-digit year through the shared dd.MM.yy format, then re-runs
        // the error check.
        tvDate.text = dateFormat.format(dateMarkPoint!!.time)
        modeListener.showError3(editMarkWidget.getMarkValue())
    }

    fun collectMark(): MarkDTO? {
        val comment = etMarkComment?.text.toString()
        val markValue = editMarkWidget?.getMarkValue()
        // Returns null without touching mark when no mark value is entered.
        if (markValue.isNullOrEmpty()) {
            return null
        }
        // Reuses the edited mark or creates one and keeps it in mark, so repeated calls update the
        // same object.
        val markDto = mark ?: MarkDTO().also { mark = it }
        val switchPutDot = switchPutDot
        if (switchPutDot.isChecked) {
            // Stored with a four-digit year and the device locale, unlike the two-digit label in
            // tvDate.
            val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            markDto.setPointDate(simpleDateFormat.format(dateMarkPoint!!.time))
        } else {
            markDto.setPointDate(null)
        }
        // Schedule fields fall back to null or 0 when params had no schedule item.
        markDto.date = scheduleItem?.dottedFormatDate
        // Throws if no control form was ever selected. gradeOrigins is built after this call and
        // reads gradeSystemId from markDto.
        markDto.setControlForm(controlForm!!)
        markDto.comment = comment
        markDto.gradeOrigins = (listOf(GradeOriginDTO(markDto.gradeSystemId, markValue)))
        markDto.teacherId = scheduleItem?.teacherId ?: 0
        markDto.subjectId = scheduleItem?.subjectId ?: 0
        markDto.groupId = scheduleItem?.groupId ?: 0
        return markDto
    }

    /**
     * Shared click handler: action 0 opens the point date picker and any other value clears the
     * comment. The host is cast to SetMarkFragment on each click.
     */
    private class ActionClickListener(action: Int, fragment: Any) : View.OnClickListener {
        private val action: Int
        private val host: Any

        init {
            this.action = action
            host = fragment!!
        }

        override fun onClick(view: View?) {
            if (action != 0) {
                val fragment = host as SetMarkFragment
                fragment.etMarkComment.setText("")
                fragment.modeListener.showError3(fragment.editMarkWidget.getMarkValue())
            } else {
                val fragment = host as SetMarkFragment
                val activity = fragment.activity
                // Skips the picker when the fragment is detached or its activity is finishing.
                if (activity != null && !activity.isFinishing) {
                    val listener = MarkDateListener(fragment)
                    val year = fragment.dateMarkPoint.get(Calendar.YEAR)
                    val month = fragment.dateMarkPoint.get(Calendar.MONTH)
                    val dayOfMonth = fragment.dateMarkPoint.get(Calendar.DAY_OF_MONTH)
                    // Date picker starts at dateMarkPoint; dates before dateMinMarkPoint are not selectable
                    val datePickerDialog = DatePickerDialog.newInstance(listener, year, month, dayOfMonth)
                    datePickerDialog.version = DatePickerDialog.Version.VERSION_2
                    // A clone, so the picker never shares the fragment's Calendar object.
                    val minDate = fragment.dateMinMarkPoint.clone() as Calendar
                    datePickerDialog.minDate = minDate
                    datePickerDialog.show(activity.fragmentManager, "mark_point")
                }
            }
        }
    }

    /**
     * Copies the picked year, month and day into dateMarkPoint, then refreshes the label. The
     * month is passed in from Calendar.MONTH and comes back 0-based, so it is set unchanged.
     */
    private class MarkDateListener(private val fragment: SetMarkFragment) : DatePickerDialog.OnDateSetListener {
        public override fun onDateSet(view: DatePickerDialog?, year: Int, month: Int, dayOfMonth: Int) {
            fragment.dateMarkPoint!!.set(Calendar.YEAR, year)
            fragment.dateMarkPoint!!.set(Calendar.MONTH, month)
            fragment.dateMarkPoint!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            fragment.updateDateText()
        }
    }

    /**
     * Stores each newly selected form, compared by identity, so reselecting the same instance is
     * ignored. The stub is stored too, but only a real form triggers showError3 and switches the
     * mark widget to its grade system type.
     */
    private class SpinnerSelectionListener(private val fragment: SetMarkFragment) : AdapterView.OnItemSelectedListener {
        public override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
            val form = fragment.spinnerAdapter.getItem(pos)
            if (form != null && fragment!!.controlForm !== form) {
                fragment.controlForm = form
                if (!ControlFormDTO.isNullOrStub(form)) {
                    fragment.modeListener.showError3(fragment.editMarkWidget.getMarkValue())
                    fragment.editMarkWidget.setGradeSystemType(fragment.controlForm?.gradeSystem?.type)
                }
            }
        }

        public override fun onNothingSelected(parent: AdapterView<*>) {
        }
    }

    companion object {
        const val MARK_KEY = "MARK_KEY"
        const val PARAMS_KEY = "PARAMS_KEY"
        private const val SELECTED_FORM_KEY = "SELECTED_FORM_KEY"

        /**
         * Shared label format with a two-digit year, used by updateDateText.
         */
        private val dateFormat = SimpleDateFormat("dd.MM.yy", Locale("RU"))

        /**
         * Puts the mark, possibly null, and the params into the arguments, which onCreate reads
         * back.
         */
        fun newInstance(dto: MarkDTO?, params: SetMarksScreenParams): SetMarkFragment {
            val setMarkFragment = SetMarkFragment()
            val bundle = Bundle()
            bundle.putSerializable(MARK_KEY, dto)
            bundle.putParcelable(PARAMS_KEY, params)
            setMarkFragment.arguments = bundle
            return setMarkFragment
        }
    }
}
