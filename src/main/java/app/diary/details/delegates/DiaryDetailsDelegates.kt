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
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.DslViewBindingListAdapterDelegate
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

@Suppress("UNCHECKED_CAST")
private fun <I : Identifiable> row(delegate: DslViewBindingListAdapterDelegate<I, Identifiable, *>): RowDelegate =
    delegate as RowDelegate

/** Task text and teacher's comment of a classwork; links in them open through the callback. */
fun classworkTextDelegate(onLinkClickCallback: (String) -> Unit): RowDelegate = row(
    DslViewBindingListAdapterDelegate<HomeworkTitleUIModel, Identifiable, _>(
        ClassworkTitleBinderFactory,
        { item, _, _ -> TitleFilter(item, emptyList(), 0) },
        TitleSetup { link -> onLinkClickCallback(link as String) },
        TitleInflater
    )
)

/** Task text and teacher's comment of a homework. */
fun homeworkTextDelegate(onLinkClickCallback: (String) -> Unit): RowDelegate = row(
    DslViewBindingListAdapterDelegate<HomeworkTitleUIModel, Identifiable, _>(
        TitleBindingInflater,
        { item, _, _ -> IsHomeworkTitleItem(item, emptyList(), 0) },
        TitleSetup2 { link -> onLinkClickCallback(link as String) },
        TitleParentInflater
    )
)

/** A file the teacher attached to the classwork. */
fun classworkEntryAttachDelegate(clickFileNameCallback: (Identifiable) -> Unit): RowDelegate = row(
    DslViewBindingListAdapterDelegate<HomeworkEntryAttachUIModel, Identifiable, _>(
        AttachmentRowInflater,
        { item, _, _ -> AttachFilter(item, emptyList(), 0) },
        AttachSetup { item -> clickFileNameCallback(item as Identifiable) },
        AttachEntryInflater
    )
)

/** A file the teacher attached to the homework. */
fun homeworkEntryAttachDelegate(clickFileNameCallback: (Identifiable) -> Unit): RowDelegate = row(
    DslViewBindingListAdapterDelegate<HomeworkEntryAttachUIModel, Identifiable, _>(
        AttachmentBindingInflater,
        { item, items, position -> HomeworkEntryAttachPredicate(item, items, position) },
        EntryAttachmentSetup { item -> clickFileNameCallback(item as Identifiable) },
        AttachmentParentInflater
    )
)

/** The pupil's answer text to a classwork. */
fun classworkHeaderDelegate(): RowDelegate = row(
    DslViewBindingListAdapterDelegate<HomeworkBuildUIModel, Identifiable, _>(
        ClassworkBuildInflater,
        { item, _, _ -> BuildHomeworkFilter(item, emptyList(), 0) },
        ClassworkBuildDelegate,
        ClassworkParentInflater
    )
)

/** The pupil's answer text to a homework. */
fun homeworkHeaderDelegate(): RowDelegate = row(
    DslViewBindingListAdapterDelegate<HomeworkBuildUIModel, Identifiable, _>(
        BuildBinderFactory,
        { item, items, position -> HomeworkBuildPredicate(item, items, position) },
        CommentSetup,
        BuildInflater
    )
)

/** A file of the pupil's classwork answer: tap opens it, the cross removes it. */
fun classworkAttachDelegate(
    clickCallback: (HomeworkAttachUIModel) -> Unit,
    clickFileNameCallback: (Identifiable) -> Unit
): RowDelegate = row(
    DslViewBindingListAdapterDelegate<HomeworkAttachUIModel, Identifiable, _>(
        AttachmentInflater,
        { item, _, _ -> HomeworkAttachFilter(item, emptyList(), 0) },
        AttachmentDelegate(
            { item -> clickCallback(item as HomeworkAttachUIModel) },
            { _, item -> clickFileNameCallback(item as Identifiable) }
        ),
        AttachmentParentInflater2
    )
)

/** A file of the pupil's homework answer. */
fun homeworkAttachDelegate(
    clickCallback: (HomeworkAttachUIModel) -> Unit,
    clickFileNameCallback: (Identifiable) -> Unit
): RowDelegate = row(
    DslViewBindingListAdapterDelegate<HomeworkAttachUIModel, Identifiable, _>(
        AttachmentItemInflater,
        { item, _, _ -> IsAttachmentItem(item, emptyList(), 0) },
        AttachmentAdapterSetup(
            { item -> clickFileNameCallback(item as Identifiable) },
            { item, _ -> clickCallback(item as HomeworkAttachUIModel) }
        ),
        DiaryEntryInflater
    )
)

/** The button that opens the classwork answer editor, with the row's adapter position. */
fun classworkAddDelegate(clickCallback: (Int, HomeworkAddUIModel) -> Unit): RowDelegate = row(
    DslViewBindingListAdapterDelegate<HomeworkAddUIModel, Identifiable, _>(
        ClassworkAddBinderFactory,
        { item, _, _ -> AddHomeworkFilter(item, emptyList(), 0) },
        AddSetup { position, item, _ -> clickCallback(position ?: -1, item as HomeworkAddUIModel) },
        ClassworkParentInflater
    )
)

/** The button that opens the homework answer editor, with the row's adapter position. */
fun homeworkAddDelegate(clickCallback: (Int, HomeworkAddUIModel) -> Unit): RowDelegate = row(
    DslViewBindingListAdapterDelegate<HomeworkAddUIModel, Identifiable, _>(
        AddHomeworkBindingInflater,
        { item, _, _ -> IsHomeworkAddItem(item, emptyList(), 0) },
        AddHomeworkSetup { position, item, _ -> clickCallback(position as Int, item as HomeworkAddUIModel) },
        AddHomeworkParentInflater
    )
)

/** The classwork answer editor: save sends the comment, remove deletes the answer, attach picks a file. */
fun classworkBottomDelegate(
    clickSaveCallback: (String, HomeworkBottomUIModel) -> Unit,
    clickDeleteCallback: (HomeworkBottomUIModel) -> Unit,
    clickAttachCallback: (Int, HomeworkBottomUIModel) -> Unit
): RowDelegate = row(
    DslViewBindingListAdapterDelegate<HomeworkBottomUIModel, Identifiable, _>(
        HomeworkBottomInflater,
        { item, items, position -> HomeworkBottomPredicate(item, items, position) },
        HomeworkBottomDelegate(
            { _, item, _ -> clickDeleteCallback(item as HomeworkBottomUIModel) },
            { comment, item, _ -> clickSaveCallback(comment, item as HomeworkBottomUIModel) },
            { item, position -> clickAttachCallback(position, item as HomeworkBottomUIModel) }
        ),
        BottomParentInflater
    )
)

/** The homework answer editor. */
fun homeworkBottomDelegate(
    clickSaveCallback: (String, HomeworkBottomUIModel) -> Unit,
    clickDeleteCallback: (HomeworkBottomUIModel) -> Unit,
    clickAttachCallback: (Int, HomeworkBottomUIModel) -> Unit
): RowDelegate = row(
    DslViewBindingListAdapterDelegate<HomeworkBottomUIModel, Identifiable, _>(
        BottomBindingInflater,
        { item, _, _ -> IsHomeworkBottomItem(item, emptyList(), 0) },
        HomeworkBottomDelegateWithSave(
            { _, item, _ -> clickDeleteCallback(item as HomeworkBottomUIModel) },
            { comment, item, _ -> clickSaveCallback(comment, item as HomeworkBottomUIModel) },
            { item, position -> clickAttachCallback(position, item as HomeworkBottomUIModel) }
        ),
        HomeworkParentInflater
    )
)

/** A mark of the lesson with the teacher's comment. */
fun gradesCommentDelegate(): RowDelegate = row(
    DslViewBindingListAdapterDelegate<MarkCommentUiModel, Identifiable, _>(
        MarkCommentInflater,
        { item, items, position -> MarkCommentPredicate(item, items, position) },
        MarkCommentDelegate,
        MarkCommentParentInflater
    )
)
