/*
 * Passes a row tap to the adapter's onPupilClick callback with that pupil's name, variant and
 * index.
 */
package app.lesson.pupils

import android.view.View
import ru.talrilix.school.library.model.ChildInfo

class PupilClickListener(val adapter: PupilAdapter, val info: ChildInfo) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.onPupilClick?.invoke(info.child.name, info.variant, info.pupilIndex)
    }
}
