package melbevo.presenter

import api.client.SchoolApi

import app.auth.session.getStudentsByPeriod
import app.auth.session.retryObservableOnSslError

import melbevo.params.SetMelbeVoParams

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import ru.talrilix.school.library.mvp.models.StudentProfileDTO

/**
 * Holds the screen's mutable params and a completion stream that saves and actions push into.
 */
class MelbeVoPresenter2(private val service: SchoolApi) {

    var params = SetMelbeVoParams()
    /**
     * PublishSubject delivers only to current subscribers; events pushed before a subscription are
     * lost.
     */
    val completions = PublishSubject.create<Unit>()

    /**
     * The group id is sent to the service as a string, and the request is retried on SSL errors.
     */
    fun loadStudents(year: Long, groupId: Int): Observable<List<StudentProfileDTO>> {
        val allFetchedStudentProfileDTO: Observable<List<StudentProfileDTO>> = retryObservableOnSslError(service.getStudentsByPeriod(year, groupId.toString()))
        return allFetchedStudentProfileDTO
    }
}
