package app.info.message

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.databinding.ItemInfoMessageBinding

object InfoMessageBinder : (LayoutInflater, ViewGroup) -> ItemInfoMessageBinding {
    override fun invoke(
        layoutInflater: LayoutInflater,
        root: ViewGroup
    ) = ItemInfoMessageBinding.inflate(layoutInflater, root, false)
}
