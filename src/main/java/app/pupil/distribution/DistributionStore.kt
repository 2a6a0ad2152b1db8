/*
 * Process-wide holder of Rx subjects that the distribution screens use to exchange events and the
 * latest state. Behavior subjects replay their last value to new subscribers. Publish subjects
 * deliver only what is emitted after subscription. The empty* instances are what the filter
 * objects test against, so emitting one lets subscribers using those filters skip it.
 */
package app.pupil.distribution

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.model.ChildInfo

object DistributionStore {

    @JvmField val refreshSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Starts at 0, so a subscriber gets a value at once.
     */
    val variantSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)
    val flagSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val positionSubject: PublishSubject<Int> = PublishSubject.create()
    val resetSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Has no default value. Subscribers receive nothing until emitChildInfo is first called.
     */
    val childInfoSubject: BehaviorSubject<List<ChildInfo>> = BehaviorSubject.create()

    val variantPreviewSubject: BehaviorSubject<VariantPreviewData> = BehaviorSubject.create()
    @JvmField val visibilitySubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    @JvmField val questionStatSubject: BehaviorSubject<QuestionStatPreviewData> = BehaviorSubject.create()
    val pupilStatSubject: BehaviorSubject<PupilStatPreviewData> = BehaviorSubject.create()

    fun emitChildInfo(childInfo : List<ChildInfo>) {
        childInfoSubject.onNext(childInfo)
    }

    data class VariantPreviewData(
            val variant: Int,
            val stageItem: LessonStageBookItem
    )

    data class PupilStatPreviewData(
            val name: String,
            val variant: Int,
            val childPosition: Int
    )

    data class QuestionStatPreviewData(val variant: Int, val questionIndex: Int)

    /**
     * VariantNotPlaceholderFilter compares against this by equality.
     */
    val emptyVariantPreview = VariantPreviewData(0, LessonStageBookItem())
    /**
     * QuestionStatNotPlaceholderFilter compares against this by identity. Only this exact instance
     * is filtered; a separately built QuestionStatPreviewData(-1, -1) still passes.
     */
    @JvmField val emptyQuestionStat = QuestionStatPreviewData(-1, -1)
    /**
     * PupilStatNotPlaceholderFilter also checks this by identity, so an equal copy is not
     * filtered.
     */
    val emptyPupilStat = PupilStatPreviewData("", -1, -1)

    val emptyChildList: List<ChildInfo> = emptyList()

    /**
     * The variants are handed out: the test stages screen closes the distribution and starts the
     * test with the new allocation.
     */
    fun publishStartTest() {
        refreshSubject.onNext(Unit)
    }
}
