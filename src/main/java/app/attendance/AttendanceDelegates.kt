package app.attendance

import app.ui.adapter.Identifiable
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import ru.talrilix.school.data.model.ui.attendance.EventUIModel
import ru.talrilix.school.data.model.ui.attendance_details.AttendanceDetailsUIModel
import ru.talrilix.school.databinding.ItemAttendanceDetailsBinding
import ru.talrilix.school.databinding.ItemAttendanceEventBinding

/**
 * The day panel's lesson rows: number, lesson name and time.
 */
internal fun attendanceDetailsDelegate() =
    adapterDelegateViewBinding<AttendanceDetailsUIModel, Identifiable, ItemAttendanceDetailsBinding>(
        AttendanceDetailsBindingFactory,
        AttendanceDetailsPredicate,
        DetailsParentInflater,
        AttendanceDetailsAdapterSetup
    )

/**
 * The day panel's event rows: time, type and text.
 */
internal fun attendanceEventDelegate() =
    adapterDelegateViewBinding<EventUIModel, Identifiable, ItemAttendanceEventBinding>(
        AttendanceEventBindingFactory,
        AttendanceEventPredicate,
        EventParentInflater,
        AttendanceEventAdapterSetup
    )
