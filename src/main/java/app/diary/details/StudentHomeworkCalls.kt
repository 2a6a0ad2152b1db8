package app.diary.details

import app.chat.data.SchoolRepository
import ru.talrilix.school.data.model.network.homework.AeStudentHomework
import ru.talrilix.school.data.model.network.homework.HomeworkFormModel
import timber.log.Timber

/**
 * The pupil's answer to a general-education homework (PUT /core/api/student_homeworks/{id});
 * null when it was not saved.
 */
fun SchoolRepository.setSecondaryHomework(concurrentGroupId: Int, homework: HomeworkFormModel): Any? {
    return try {
        serverApi.updateStudentHomework(userPreferences.authCookie, concurrentGroupId, homework).execute().body()
    } catch (t: Throwable) {
        Timber.e(t)
        null
    }
}

/**
 * The pupil's answer to an extracurricular homework (PUT /ec/api/ec_student_homeworks/{id}).
 */
fun SchoolRepository.setHigherHomework(concurrentGroupId: Int, homework: HomeworkFormModel): Any? {
    return try {
        serverApi.updateEcStudentHomework(userPreferences.authCookie, concurrentGroupId, homework).execute().body()
    } catch (t: Throwable) {
        Timber.e(t)
        null
    }
}

/**
 * The pupil's answer to an additional-education homework (PUT /core/api/ae_student_homeworks/{id}).
 */
fun SchoolRepository.setAdditionalHomework(concurrentGroupId: Int, homework: AeStudentHomework): Any? {
    return try {
        serverApi.updateAeStudentHomework(userPreferences.authCookie, concurrentGroupId, homework, userPreferences.profileId).execute().body()
    } catch (t: Throwable) {
        Timber.e(t)
        null
    }
}
