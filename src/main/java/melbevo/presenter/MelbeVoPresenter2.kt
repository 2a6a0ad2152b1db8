/*
 * Holds the current SetMelbeVoParams and a completions subject that listeners subscribe to. It
 * also wraps the SchoolApi calls that load pupils and delete a final mark.
 */
package melbevo.presenter

import api.client.SchoolApi

import app.auth.session.retryObservableOnSslError

import melbevo.params.SetMelbeVoParams

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import ru.talrilix.school.library.mvp.models.StudentProfileDTO

class MelbeVoPresenter2(val apiService: SchoolApi) {

    var params = SetMelbeVoParams()
    /**
     * A PublishSubject gives each listener only the events emitted after it subscribes, so earlier
     * completions are lost to it.
     */
    val completions = PublishSubject.create<Unit>()

    fun loadStudents(year: Long, groupId: Int): Observable<List<StudentProfileDTO>> {
        val allFetchedStudentProfileDTO: Observable<List<StudentProfileDTO>> = apiService.getStudentProfiles(year, groupId.toString(), false, true, false, false, 1, 1000).retryObservableOnSslError()
        return allFetchedStudentProfileDTO
    }

    /** Deletes a pupil's final mark on the server. */
    fun deleteFinalMark(markId: Long): Completable = apiService.deleteFinalMark(markId)
}
