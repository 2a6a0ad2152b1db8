package app.diary.details

import ru.talrilix.school.arch.recycler.RecyclerViewItem

class AttachClickFunctionC(private val receiver: DiaryDetailsFragment): Function1<RecyclerViewItem, Unit> {
    /**
     * Forwards an attachment tap to the fragment.
     */
    override fun invoke(attachmentModel: RecyclerViewItem) = receiver.recyclerItemAttachClick(attachmentModel)
}
