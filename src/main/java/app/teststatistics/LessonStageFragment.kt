/*
 * Base fragment for lesson screens that exposes the running lesson stage and, in teacher mode,
 * feeds stage changes to a listener supplied by the subclass. onCreate decides the mode from the
 * library config, onActivityCreated registers the listener once on the teacher lesson model held
 * by the activity, onResume passes the current stage to it, and onDestroy unregisters it. The
 * teacher model is read through the host activity on each access, so the fragment keeps no
 * reference to it.
 */
package app.teststatistics

import android.os.Bundle
import app.auth.session.lazyFromAppComponent
import app.lesson.conduction.IndexCallback
import app.lesson.conduction.TeacherModelProvider
import app.lesson.conduction.GroupContactsCallback
import app.lesson.listener.DeferredStageListener
import app.lesson.listener.StageListener
import app.lesson.modal.EventDispatcher.EventType
import app.lesson.ui.TestQuestionLoader
import app.ui.rx.OrientationProvider
import app.ui.rx.ScreenOrientation
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.LessonStage.CurrentStageAware
import ru.talrilix.school.library.model.PupilLessonModel
import ru.talrilix.school.library.model.TeacherLessonModel

/**
 * A fragment that is aware of the currently running lesson stage.
 *
 */
abstract class LessonStageFragment : NotifiableFragment(), CurrentStageAware, OrientationProvider {

    /**
     * Resolved lazily on first access through lazyFromAppComponent; lessonConfig exposes this
     * holder.
     */
    private val lessonConfigHolder by lazyFromAppComponent { getLibraryComponent() }
    private val pupilModelHolder by lazyFromAppComponent { getSettingsComponent() }
    /**
     * The screen follows the device sensor; no notification types are subscribed and incoming
     * notifications are ignored.
     */
    override fun getOrientation() = ScreenOrientation.SENSOR
    override fun getNotificationTypes(): Set<EventType>? = null
    override fun handleNotification(event: EventType, extra: Array<Any?>) {
        // NO OP
    }

    val teacherLessonModel: TeacherLessonModel?
        get() = (activity as? TeacherModelProvider)?.lesson
    /**
     * Returns the teacher model's stage in teacher mode or during a preview conduction; without a
     * teacher model, or outside both cases, the result is null.
     */
    override fun getCurrentStage(): LessonStage? =
        teacherLessonModel?.run {
            if (observeStages) currentStage
            else if (conduction.isPreview) currentStage
            else null
        }


    /**
     * Null in teacher mode; otherwise the current value of the session's video component model, or
     * null if any link in that chain is missing.
     */
    val pupilLessonModel: PupilLessonModel?
        get() = if (observeStages)
            null
        else pupilModelHolder.sessionComponent?.getVideoComponent()?.model?.getCurrentValue()

    /**
     * Subclasses return the listener to receive stage changes, or null to skip registration.
     */
    abstract fun createStageObserver(): StageListener?
    private var lessonObserver // Observes the lesson model for stage changes
            : DeferredStageListener? = null

    /**
     * Needs both a teacher model and a current stage; if either is null it logs and returns null.
     * Otherwise the loader's presenter is the host activity, which must implement
     * GroupContactsCallback or the cast throws ClassCastException.
     */
    fun createStartTestController(): TestQuestionLoader? {
        val teacherModel = teacherLessonModel
        val stage = currentStage
        if (teacherModel == null || stage == null) {
            Tags.e("Can not create StartTestController: teacherModel is $teacherModel and stage is $stage", "IN_LESSON")
            return null
        }

        return (TestQuestionLoader(teacherModel, stage)).also {
            it.presenter = (activity as GroupContactsCallback)
        }
    }

    protected var observeStages = false // True in teacher mode
    val lessonConfig get() = lessonConfigHolder
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerStageObserver()
    }

    /**
     * Registers the subclass's stage observer on the teacher's lesson model once; later calls do
     * nothing.
     */
    protected fun registerStageObserver() {
        if (lessonObserver != null) return
        if (activity is TeacherModelProvider) {
            val model = teacherLessonModel
            // The listener is wrapped in DeferredStageListener with this fragment and registered
            // on the model; if there is no model or the subclass returns null, nothing is stored,
            // so a later call can still register.
            if (model != null) {
                val stageObserver = createStageObserver()
                if (stageObserver != null) {
                    lessonObserver = (DeferredStageListener(stageObserver, this)).also(model::registerObserver)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails early when the component is missing
        component!!
        // Set here, before onActivityCreated, onResume and onDestroy run; until then
        // getCurrentStage returns a stage only for previews.
        observeStages = lessonConfig.isTeacher()
    }

    override fun onDestroy() { // Unregisters the lesson observer in teacher mode
        val lesson = teacherLessonModel
        // Unregistration happens only in teacher mode, with the model still reachable and a host
        // activity implementing IndexCallback.
        if (observeStages && lesson != null && activity is IndexCallback) {
            lesson.unregisterObserver(lessonObserver)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Each resume under the same teacher-mode and IndexCallback conditions hands the current
        // stage to the listener's flush; nothing happens if no listener was registered.
        if (observeStages && activity is IndexCallback) lessonObserver?.flush(currentStage)
    }
}
