package ui.homework.history

import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import f2.a.m0
import j1.l.b.E
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import v0.a.a.a.v0.m.n1.S0

class HomeworkHistoryViewModel(
    val userPreferences: UserPreferences,
    val networkRepository: SchoolRepository
) : BaseViewModel() {

    /**
     * Replaced whole by setState and returned as is by getState.
     */
    private var state = HomeworkHistoryViewState()

    override fun getState(): HomeworkHistoryViewState = state

    /**
     * Throws ClassCastException for any state that is not a HomeworkHistoryViewState.
     */
    override fun prepareState(state: Any) = setState(state as HomeworkHistoryViewState)

    /**
     * fullHistory goes to the loader unchanged. Each loader gets this view model, the lesson and
     * null as its last argument.
     */
    fun getHomeworkHistory(lesson: LessonUiModel, fullHistory: Boolean) {
        E(this).S0(
            m0.c,
            block = HistoryLoadCoroutine(
                this,
                lesson,
                fullHistory,
                null
            )
        )
    }

    fun getEcHomeworkHistory(lesson: LessonUiModel) {
        E(this).S0(
            m0.c,
            block = EcHomeworkHistoryLoader(
                this,
                lesson,
                null
            )
        )
    }

    fun getAeHomeworkHistory(lesson: LessonUiModel) {
        E(this).S0(
            m0.c,
            block = LoadAeHomeworkHistory(
                this,
                lesson,
                null
            )
        )
    }

    /**
     * Stores the given object, with no copy or merge.
     */
    fun setState(state: HomeworkHistoryViewState) {
        this.state = state
    }
}
