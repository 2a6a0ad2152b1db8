/*
 * Inflates item_school without attaching it to the parent and wraps the view in its binding, so
 * the RecyclerView can attach it.
 */
package teacher.schoolselect

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemSchoolBinding

object SchoolItemBindingInflater :
    (LayoutInflater, ViewGroup) -> ItemSchoolBinding {
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup) =
        ItemSchoolBinding.bind(layoutInflater.inflate(R.layout.item_school, root, false))
}
