/*
 * Builds one AdapterDelegate per row kind of the lesson details screen, in classwork and homework
 * pairs for task text, teacher files, answer text, answer files, the add button and the answer
 * editor, plus one for a mark with its comment. Each builder adapts the caller's typed callbacks
 * to the untyped values the holder setups hand back, casting the item to the row's model before
 * calling out. The editor builders pass delete, save and attach handlers in that order, and the
 * attach handler swaps (item, position) into (position, item). The classwork add button reports -1
 * when the setup gives no position; the homework one casts the position to Int.
 */
package app.diary.details.delegates

import app.diary.homework.ui.AddHomeworkBindingInflater
import app.diary.homework.ui.AddHomeworkFilter
import app.diary.homework.ui.AddHomeworkParentInflater
import app.diary.homework.ui.AddHomeworkSetup
import app.diary.homework.ui.AddSetup
import app.diary.homework.ui.AttachEntryInflater
import app.diary.homework.ui.AttachFilter
import app.diary.homework.ui.AttachInflater
import app.diary.homework.ui.AttachSetup
import app.diary.homework.ui.AttachmentAdapterSetup
import app.diary.homework.ui.AttachmentBindingInflater
import app.diary.homework.ui.AttachmentDelegate
import app.diary.homework.ui.AttachmentInflater
import app.diary.homework.ui.AttachmentItemInflater
import app.diary.homework.ui.AttachmentParentInflater
import app.diary.homework.ui.AttachmentParentInflater2
import app.diary.homework.ui.AttachmentRowInflater
import app.diary.homework.ui.BottomBindingInflater
import app.diary.homework.ui.BottomParentInflater
import app.diary.homework.ui.BuildBinderFactory
import app.diary.homework.ui.BuildHomeworkFilter
import app.diary.homework.ui.BuildInflater
import app.diary.homework.ui.ClassworkAddBinderFactory
import app.diary.homework.ui.ClassworkBuildDelegate
import app.diary.homework.ui.ClassworkBuildInflater
import app.diary.homework.ui.ClassworkParentInflater
import app.diary.homework.ui.ClassworkTitleBinderFactory
import app.diary.homework.ui.CommentSetup
import app.diary.homework.ui.DiaryEntryInflater
import app.diary.homework.ui.EntryAttachmentSetup
import app.diary.homework.ui.HomeworkAttachFilter
import app.diary.homework.ui.HomeworkBottomDelegate
import app.diary.homework.ui.HomeworkBottomDelegateWithSave
import app.diary.homework.ui.HomeworkBottomInflater
import app.diary.homework.ui.HomeworkBottomPredicate
import app.diary.homework.ui.HomeworkBuildPredicate
import app.diary.homework.ui.HomeworkEntryAttachPredicate
import app.diary.homework.ui.HomeworkParentInflater
import app.diary.homework.ui.IsAttachmentItem
import app.diary.homework.ui.IsHomeworkAddItem
import app.diary.homework.ui.IsHomeworkBottomItem
import app.diary.homework.ui.IsHomeworkTitleItem
import app.diary.homework.ui.MarkCommentDelegate
import app.diary.homework.ui.MarkCommentInflater
import app.diary.homework.ui.MarkCommentParentInflater
import app.diary.homework.ui.MarkCommentPredicate
import app.diary.homework.ui.TitleBindingInflater
import app.diary.homework.ui.TitleFilter
import app.diary.homework.ui.TitleInflater
import app.diary.homework.ui.TitleParentInflater
import app.diary.homework.ui.TitleSetup
import app.diary.homework.ui.TitleSetup2
import app.ui.adapter.Identifiable
import ru.talrilix.school.databinding.ItemMarkCommentBinding
import ru.talrilix.school.databinding.ItemHomeworkTitleBinding
import ru.talrilix.school.databinding.ItemHomeworkBuildBinding
import ru.talrilix.school.databinding.ItemHomeworkBottomBinding
import ru.talrilix.school.databinding.ItemHomeworkAddBinding
import ru.talrilix.school.databinding.ItemClassworkTitleBinding
import ru.talrilix.school.databinding.ItemClassworkBuildBinding
import ru.talrilix.school.databinding.ItemClassworkAddBinding
import ru.talrilix.school.databinding.ItemAttachmentBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAddUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAttachUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkBuildUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkEntryAttachUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkTitleUIModel
import ru.talrilix.school.data.model.ui.diary_details.MarkCommentUiModel

/*
 * The rows of the lesson details screen. Classwork and homework use the same models with their own
 * layouts; each row type is one delegate built from the binding factory, the item check, the
 * holder setup and the inflater of app.diary.homework.ui.
 */

private typealias RowDelegate = AdapterDelegate<List<Identifiable>>

/**
 * Returns the delegate unchanged, so every builder here routes its result through this one point;
 * anything added to it applies to all rows of the screen at once.
 */
private fun row(delegate: RowDelegate): RowDelegate = delegate

/** Task text and teacher's comment of a classwork; links in them open through the callback. */
fun classworkTextDelegate(onLinkClickCallback: (String) -> Unit): RowDelegate = row(
    adapterDelegateViewBinding<HomeworkTitleUIModel, Identifiable, ItemClassworkTitleBinding>(
        ClassworkTitleBinderFactory,
        { item, _, _ -> TitleFilter(item, emptyList(), 0) },
        TitleInflater,
        TitleSetup { link -> onLinkClickCallback(link as String) }
    )
)

/** Task text and teacher's comment of a homework. */
fun homeworkTextDelegate(onLinkClickCallback: (String) -> Unit): RowDelegate = row(
    adapterDelegateViewBinding<HomeworkTitleUIModel, Identifiable, ItemHomeworkTitleBinding>(
        TitleBindingInflater,
        { item, _, _ -> IsHomeworkTitleItem(item, emptyList(), 0) },
        TitleParentInflater,
        TitleSetup2 { link -> onLinkClickCallback(link as String) }
    )
)

/** A file the teacher attached to the classwork. */
fun classworkEntryAttachDelegate(clickFileNameCallback: (Identifiable) -> Unit): RowDelegate = row(
    adapterDelegateViewBinding<HomeworkEntryAttachUIModel, Identifiable, ItemAttachmentBinding>(
        AttachmentRowInflater,
        { item, _, _ -> AttachFilter(item, emptyList(), 0) },
        AttachEntryInflater,
        AttachSetup { item -> clickFileNameCallback(item as Identifiable) }
    )
)

/** A file the teacher attached to the homework. */
fun homeworkEntryAttachDelegate(clickFileNameCallback: (Identifiable) -> Unit): RowDelegate = row(
    adapterDelegateViewBinding<HomeworkEntryAttachUIModel, Identifiable, ItemAttachmentBinding>(
        AttachmentBindingInflater,
        { item, items, position -> HomeworkEntryAttachPredicate(item, items, position) },
        AttachmentParentInflater,
        EntryAttachmentSetup { item -> clickFileNameCallback(item as Identifiable) }
    )
)

/** The pupil's answer text to a classwork. */
fun classworkHeaderDelegate(): RowDelegate = row(
    adapterDelegateViewBinding<HomeworkBuildUIModel, Identifiable, ItemClassworkBuildBinding>(
        ClassworkBuildInflater,
        { item, _, _ -> BuildHomeworkFilter(item, emptyList(), 0) },
        ClassworkParentInflater,
        ClassworkBuildDelegate
    )
)

/** The pupil's answer text to a homework. */
fun homeworkHeaderDelegate(): RowDelegate = row(
    adapterDelegateViewBinding<HomeworkBuildUIModel, Identifiable, ItemHomeworkBuildBinding>(
        BuildBinderFactory,
        { item, items, position -> HomeworkBuildPredicate(item, items, position) },
        BuildInflater,
        CommentSetup
    )
)

/** A file of the pupil's classwork answer: tap opens it, the cross removes it. */
fun classworkAttachDelegate(
    clickCallback: (HomeworkAttachUIModel) -> Unit,
    clickFileNameCallback: (Identifiable) -> Unit
): RowDelegate = row(
    adapterDelegateViewBinding<HomeworkAttachUIModel, Identifiable, ItemAttachmentBinding>(
        AttachmentInflater,
        { item, _, _ -> HomeworkAttachFilter(item, emptyList(), 0) },
        AttachmentParentInflater2,
        AttachmentDelegate(
            { item -> clickCallback(item as HomeworkAttachUIModel) },
            { _, item -> clickFileNameCallback(item as Identifiable) }
        )
    )
)

/** A file of the pupil's homework answer. */
fun homeworkAttachDelegate(
    clickCallback: (HomeworkAttachUIModel) -> Unit,
    clickFileNameCallback: (Identifiable) -> Unit
): RowDelegate = row(
    adapterDelegateViewBinding<HomeworkAttachUIModel, Identifiable, ItemAttachmentBinding>(
        AttachmentItemInflater,
        { item, _, _ -> IsAttachmentItem(item, emptyList(), 0) },
        DiaryEntryInflater,
        AttachmentAdapterSetup(
            { item -> clickFileNameCallback(item as Identifiable) },
            { item, _ -> clickCallback(item as HomeworkAttachUIModel) }
        )
    )
)

/** The button that opens the classwork answer editor, with the row's adapter position. */
fun classworkAddDelegate(clickCallback: (Int, HomeworkAddUIModel) -> Unit): RowDelegate = row(
    adapterDelegateViewBinding<HomeworkAddUIModel, Identifiable, ItemClassworkAddBinding>(
        ClassworkAddBinderFactory,
        { item, _, _ -> AddHomeworkFilter(item, emptyList(), 0) },
        ClassworkParentInflater,
        AddSetup { position, item, _ -> clickCallback(position ?: -1, item as HomeworkAddUIModel) }
    )
)

/** The button that opens the homework answer editor, with the row's adapter position. */
fun homeworkAddDelegate(clickCallback: (Int, HomeworkAddUIModel) -> Unit): RowDelegate = row(
    adapterDelegateViewBinding<HomeworkAddUIModel, Identifiable, ItemHomeworkAddBinding>(
        AddHomeworkBindingInflater,
        { item, _, _ -> IsHomeworkAddItem(item, emptyList(), 0) },
        AddHomeworkParentInflater,
        AddHomeworkSetup { position, item, _ -> clickCallback(position as Int, item as HomeworkAddUIModel) }
    )
)

/** The classwork answer editor: save sends the comment, remove deletes the answer, attach picks a file. */
fun classworkBottomDelegate(
    clickSaveCallback: (String, HomeworkBottomUIModel) -> Unit,
    clickDeleteCallback: (HomeworkBottomUIModel) -> Unit,
    clickAttachCallback: (Int, HomeworkBottomUIModel) -> Unit
): RowDelegate = row(
    adapterDelegateViewBinding<HomeworkBottomUIModel, Identifiable, ItemHomeworkBottomBinding>(
        HomeworkBottomInflater,
        { item, items, position -> HomeworkBottomPredicate(item, items, position) },
        BottomParentInflater,
        HomeworkBottomDelegate(
            { _, item, _ -> clickDeleteCallback(item as HomeworkBottomUIModel) },
            { comment, item, _ -> clickSaveCallback(comment, item as HomeworkBottomUIModel) },
            { item, position -> clickAttachCallback(position, item as HomeworkBottomUIModel) }
        )
    )
)

/** The homework answer editor. */
fun homeworkBottomDelegate(
    clickSaveCallback: (String, HomeworkBottomUIModel) -> Unit,
    clickDeleteCallback: (HomeworkBottomUIModel) -> Unit,
    clickAttachCallback: (Int, HomeworkBottomUIModel) -> Unit
): RowDelegate = row(
    adapterDelegateViewBinding<HomeworkBottomUIModel, Identifiable, ItemHomeworkBottomBinding>(
        BottomBindingInflater,
        { item, _, _ -> IsHomeworkBottomItem(item, emptyList(), 0) },
        HomeworkParentInflater,
        HomeworkBottomDelegateWithSave(
            { _, item, _ -> clickDeleteCallback(item as HomeworkBottomUIModel) },
            { comment, item, _ -> clickSaveCallback(comment, item as HomeworkBottomUIModel) },
            { item, position -> clickAttachCallback(position, item as HomeworkBottomUIModel) }
        )
    )
)

/** A mark of the lesson with the teacher's comment. */
fun gradesCommentDelegate(): RowDelegate = row(
    adapterDelegateViewBinding<MarkCommentUiModel, Identifiable, ItemMarkCommentBinding>(
        MarkCommentInflater,
        { item, items, position -> MarkCommentPredicate(item, items, position) },
        MarkCommentParentInflater,
        MarkCommentDelegate
    )
)
