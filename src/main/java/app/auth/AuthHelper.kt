/*
 * Signs a user in from freshly refreshed auth cookies, decides which role (teacher, parent or
 * student) the session acts as, and stores that choice and the related profile ids in user
 * preferences. getAuthData is the entry point: it routes to authTeacher for one enter mode and to
 * authEsia otherwise. authEsia builds the roles list and either picks a role itself or opens a
 * profile chooser, whose choice comes back through selectRole. The student and teacher paths end
 * in saveStudentData or saveTeacherSchoolData, which rewrite the stored cookie with the chosen
 * profile id and record an analytics visit. They then either handle the pending push or register
 * the push token and open the info screen. Failures are thrown as a bare Exception, sometimes
 * after navigating back.
 */
package app.auth

import app.chat.data.SchoolRepository
import app.chat.model.NotificationMessage
import app.info.message.InfoMessageFragment
import app.navigation.FragmentCreator
import ru.talrilix.school.R
import app.navigation.ScreenNavigator
import app.auth3.UserPreferences
import app.resources.ResourceProvider
import kotlinx.coroutines.Dispatchers
import com.github.terrakok.cicerone.androidx.FragmentScreen
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ru.talrilix.school.data.model.CookieData
import ru.talrilix.school.data.model.ProfileData
import ru.talrilix.school.data.model.ProfileType
import ru.talrilix.school.data.model.SchoolData
import ru.talrilix.school.data.model.StudentData
import ru.talrilix.school.data.model.network.teacher.TeacherSession
import ru.talrilix.school.data.model.push.notifications.ChatMessageNotificationMessage
import ru.talrilix.school.data.model.push.notifications.MarkNotificationMessage
import ru.talrilix.school.data.model.push.notifications.NewsNotificationMessage
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.data.model.ui.role.RoleUiModel

/**
 * All four dependencies are public vals, so callers can reach the same preferences, repository and
 * navigator this helper uses.
 */
class AuthHelper(val userPreferences: UserPreferences,
                 val networkRepository: SchoolRepository,
                 val appNavigator: ScreenNavigator,
                 val appContext: ResourceProvider) {
    /**
     * Kept between calls. It is cleared on each ESIA sign-in before the account's profiles are
     * read.
     */
    val roles = mutableListOf<RoleUiModel>()

    /**
     * The name of a profile type ("teacher", "parent", "student") as the role list shows it.
     */
    private fun roleName(type: String): String = when (type) {
        "teacher" -> appContext.getString(R.string.role_teacher)
        "parent" -> appContext.getString(R.string.role_parent)
        "student" -> appContext.getString(R.string.role_student)
        else -> appContext.getString(R.string.unknown_user_role)
    }

    fun openLesson(model: LessonUiModel) {
        appNavigator.openLessonInfo(model)
    }

    //авторизация через гос услуги
    suspend fun authEsia(authData: CookieData, notificationMessage: NotificationMessage?) {
        // toInt throws NumberFormatException if profileId is not numeric. The same number is
        // reused below as parentIdInt for the profile chooser.
        val array = listOf(authData.profileId.toInt())
        // first() throws NoSuchElementException if the repository returns an empty list. A null
        // result or a null userId becomes a bare Exception.
        val userId = networkRepository.getUsersByIds(array)
            ?.first()?.userId ?: throw Exception()
        val parentIdInt = authData.profileId.toInt()
        // Only the result's first flag (success) and third value (the list of profile data) are
        // read. A failed call navigates back before throwing.
        val profileList = networkRepository.sendBatchResult(listOf(userId))
        if (!profileList.first) {
            appNavigator.goBack()
            throw Exception()
        } else {
            val userProfile =
                profileList.third?.firstOrNull() ?: throw Exception()
            // With firstName "A", middleName "B" and lastName "C", this gives "A B C" and the
            // reverted form "C A B". The same two strings are built again in authTeacher.
            val userName =
                userProfile.firstName + " " + userProfile.middleName + " " + userProfile.lastName
            val revertedUserName =
                userProfile.lastName + " " + userProfile.firstName + " " + userProfile.middleName
            val globalId = userProfile.guid
            userPreferences.saveString("contingent_guid", globalId)
            userPreferences.setUserName(userName)
            userPreferences.setRevertedUserName(revertedUserName)

            // The list is rebuilt on every sign-in, so roles from a previous account do not
            // linger.
            roles.clear()
            if (userProfile.profiles.isNotEmpty()) {
                // Only the first parent profile and the first teacher profile count. A student
                // counts only when it is marked default, so roles holds at most one entry per
                // type.
                val parentProfile = userProfile.profiles.firstOrNull {
                    it.type == "parent"
                }
                val studentProfile = userProfile.profiles
                    .filter { it.type == "student" }.firstOrNull {
                        it.isDefault == true
                    }
                val teacherProfile = userProfile.profiles.firstOrNull {
                    it.type == "teacher"
                }

                teacherProfile?.let {
                    // Roles are added in the order teacher, parent, student, so roles.first()
                    // prefers the teacher. Every entry carries the same userProfile, so
                    // roles.first().profile is the whole account whatever role it holds.
                    roles.add(
                        RoleUiModel(
                            userId = userId,
                            userName = userName,
                            roleName = roleName(it.type),
                            type = it.type,
                            profile = userProfile
                        )
                    )
                }
                parentProfile?.let {
                    roles.add(
                        RoleUiModel(
                            userId = userId,
                            userName = userName,
                            roleName = roleName(it.type),
                            type = it.type,
                            profile = userProfile
                        )
                    )
                }
                studentProfile?.let {
                    roles.add(
                        RoleUiModel(
                            userId = userId,
                            userName = userName,
                            roleName = roleName(it.type),
                            type = it.type,
                            profile = userProfile
                        )
                    )
                }
                // Stores 0 to 3. If profiles exist but none matches the three rules above, roles
                // stays empty and roles.first() further down throws NoSuchElementException.
                userPreferences.saveInt("user_profile_count", roles.size)
            } else {
                appNavigator.goBack()
                throw Exception()
            }

            // Several roles need a choice. A push can decide it, otherwise the user picks in the
            // profile chooser. A single role is applied directly.
            if (roles.size > 1) {
                notificationMessage?.let {
                    val profileId = it.profileId
                    // First tries to find the account profile whose id equals the push's profileId
                    // and takes its type. A null push profileId matches nothing.
                    var userRole = roles.first().profile.profiles.firstOrNull { role ->
                        profileId != null && role.id == profileId
                    }?.type
                    if (userRole == null) {
                        // A push addressed to a child's profile id does not match any of the
                        // account's own profiles. If that id is among the parent's children, the
                        // parent role is used.
                        val parentRole = roles.first().profile.profiles.firstOrNull { role ->
                            role.type == "parent"
                        }
                        val parentIds = parentRole?.childrenProfileIds
                        if (parentIds != null && parentIds.contains(it.profileId)) {
                            userRole = "parent"
                        }
                    }
                    if (userRole != null) {
                        // The type is saved before the role path runs, so later code that checks
                        // the stored type (such as isParent in saveStudentData) sees it.
                        userPreferences.setUserType(userRole)
                        when (userRole) {
                            "parent" -> {
                                saveParentData(roles.first().profile, it)
                            }
                            "student" -> {
                                // Uses the account's default student profile, not necessarily the
                                // profile the push named. first throws if no default student
                                // exists.
                                val studentId = roles.first().profile.profiles.first { role ->
                                    role.type == "student" && role.isDefault == true
                                }
                                getStudents(studentId.id, false, it)
                            }
                            "teacher" -> {
                                authTeacher(roles.first().profile, it)
                            }
                            else -> {}
                        }
                    } else {
                        // The push matched no role, so the user chooses in the profile chooser.
                        // The same happens below when there is no push.
                        appNavigator.openProfile(userId, parentIdInt)
                    }
                } ?: appNavigator.openProfile(userId, parentIdInt)
            } else {
                val userRole = roles.first()
                userPreferences.setUserType(userRole.type)
                // type holds the raw profile type; a value outside these three does nothing.
                when (userRole.type) {
                    "parent" -> {
                        saveParentData(userRole.profile, notificationMessage)
                    }
                    "student" -> {
                        val studentId = userRole.profile.profiles.first { role ->
                            role.type == "student" && role.isDefault == true
                        }
                        getStudents(studentId.id, false, notificationMessage)
                    }
                    "teacher" -> {
                        authTeacher(userRole.profile, notificationMessage)
                    }
                }
            }
        }
    }

    //авторизация преподавателя
    suspend fun authTeacher(profile: ProfileData, notificationMessage: NotificationMessage?) {
        // Assigned only inside the non-empty branch. With no profiles at all the method throws
        // before any preference is written.
        val profileId: Int
        val userName = profile.firstName + " " + profile.middleName + " " + profile.lastName
        val revertedUserName = profile.lastName + " " + profile.firstName + " " + profile.middleName
        if (profile.profiles.isNotEmpty()) {
            // For teacher profiles with ids 10 and 12 this gives [10, 12], stored below as
            // "10,12".
            val teacherIds = profile.profiles.filter { role ->
                role.type == "teacher"
            }.map { role ->
                role.id
            }
            userPreferences.setUserName(userName)
            userPreferences.setRevertedUserName(revertedUserName)
            profileId = profile.id
            userPreferences.saveInt("user_id", profileId)
            userPreferences.setUserType("teacher")
            val listIds = teacherIds.joinToString(",")
            userPreferences.saveString("teacher_profiles", listIds)
            // With exactly one teacher profile it is used at once. With several, a push selects
            // the profile whose id it names. If none matches, saveTeacherSchoolData gets null and
            // does nothing.
            if (teacherIds.size == 1) {
                val teacherUser = profile.profiles.firstOrNull { role -> role.type == "teacher" }
                saveTeacherSchoolData(teacherUser, notificationMessage)
            } else if (notificationMessage != null) {
                val teacherList = profile.profiles.filter { role ->
                    role.type == "teacher"
                }
                val userRole = teacherList.firstOrNull { role ->
                    notificationMessage.profileId != null && role.id == notificationMessage.profileId
                }
                saveTeacherSchoolData(userRole, notificationMessage)
            } else {
                // Reached with several teacher profiles and no push, and also when the account has
                // no teacher profile at all; in that case the id list is empty.
                appNavigator.openUserList(userName, teacherIds)
            }
        } else {
            throw Exception()
        }
    }

    suspend fun getAuthData(authCode: String?, notificationMessage: NotificationMessage?) {
        // Waits one second before refreshing cookies. The reason is not visible in this code.
        delay(1000)
        // A non-null result means the refresh succeeded. The logout call then follows, and only
        // after that does the role setup run.
        val authData = networkRepository.refreshCookies(authCode, true)
        if (authData != null) {
            networkRepository.logout()
            // The stored enter mode picks the path: "rsaa" fetches a teacher profile using the
            // returned token, and any other mode goes through authEsia.
            if (userPreferences.getEnterMode() == "rsaa") {
                val request = TeacherSession(authData.authToken)
                val profile = networkRepository.getTeacherProfile(request)
                if (profile == null) {
                    throw Exception()
                } else {
                    authTeacher(profile, notificationMessage)
                }
            } else {
                authEsia(authData, notificationMessage)
            }
        } else {
            // A 401 status clears every stored preference and navigates back. Any other failure
            // only throws, leaving stored data as it was.
            if (networkRepository.lastStatusCode == 401) {
                userPreferences.clearAll()
                appNavigator.goBack()
            }
            throw Exception()
        }
    }

    //получение учеников за аккаунтом ученика или родителя
    suspend fun getStudents(studentId: Int, isEsia: Boolean, notificationMessage: NotificationMessage?) {
        // For a direct student sign-in the cookie gets the student's id. When isEsia is true,
        // saveParentData has already set the parent's id and it is kept.
        if (!isEsia) {
            val prevCookie = userPreferences.getAuthCookie()
            val profileId = studentId
            // Replaces the literal "profile_id = " with the id and a semicolon, so id 42 turns it
            // into "42;". A cookie without that exact text is stored unchanged, and a null cookie
            // stays null.
            userPreferences.setAuthCookie(prevCookie?.replace("profile_id = ", "$profileId;"))
        }
        val studentProfile = networkRepository.getStudent(studentId)
        if (studentProfile != null) {
            // The school lookup may return null. saveStudentData then stores an empty school name
            // and the default org type.
            val schoolProfile = networkRepository.getSchool(studentProfile.schoolId)
            saveStudentData(studentProfile, schoolProfile, notificationMessage)
        } else {
            throw Exception()
        }
    }

    //обработка push уведомлений
    suspend fun handlePush(notificationMessage: NotificationMessage) {
        // Only mark, chat and news pushes lead anywhere. Any other NotificationMessage subtype is
        // ignored.
        when (notificationMessage) {
            is MarkNotificationMessage -> {
                openDiaryDetails(notificationMessage)
            }
            is ChatMessageNotificationMessage -> {
                val chatId = notificationMessage.chatId
                // The chat is opened by invoking OpenChatContinuation with this helper, the chat
                // id and the IO coroutine scope.
                withContext(Dispatchers.IO) {
                    OpenChatContinuation(this@AuthHelper, chatId)(this)
                }
            }
            is NewsNotificationMessage -> {
                // The news page is opened with 0 as its first argument and the push's news id.
                appNavigator.openNewsPage(0, notificationMessage.newsId)
            }
        }
    }

    private fun openFragment() {
        appNavigator.navigateTo(FragmentScreen(InfoMessageFragment::class.java.name, true, FragmentCreator))
    }

    //открытие информации об уроке из нотификации
    private suspend fun openDiaryDetails(push: MarkNotificationMessage) {
        // Each branch loads one item on the IO dispatcher and navigates only when the call reports
        // success and returns a non-null item. A failure opens nothing and throws nothing.
        when (push.scheduleType) {
            EducationType.GENERAL -> {
                val scheduleId = push.scheduleId
                withContext(Dispatchers.IO) {
                    val lessonCell = networkRepository.getSingleLessonInfo(scheduleId)
                    if (lessonCell.first) {
                        lessonCell.second?.let {
                            openLesson(it)
                        }
                    }
                }
            }
            EducationType.ADDITIONAL -> {
                val scheduleId = push.scheduleId
                withContext(Dispatchers.IO) {
                    val lessonCell = networkRepository.getSingleLesson(scheduleId)
                    if (lessonCell.first) {
                        lessonCell.second?.let {
                            appNavigator.openLessonWork(it, true)
                        }
                    }
                }
            }
            EducationType.EXTRACURRICULAR -> {
                val scheduleId = push.scheduleId
                withContext(Dispatchers.IO) {
                    val eventCell = networkRepository.getSingleExtraEvent(scheduleId)
                    if (eventCell.first) {
                        eventCell.second?.let {
                            appNavigator.openExtraDetail(it)
                        }
                    }
                }
            }
            // A push without a schedule type, or for a sport lesson, opens nothing.
            EducationType.SPORT, null -> {}
        }
    }

    suspend fun saveParentData(profile: ProfileData, notificationMessage: NotificationMessage?) {
        // first throws NoSuchElementException if the account has no parent profile.
        val parentProfile = profile.profiles.first { role -> role.type == "parent" }
        userPreferences.saveInt("parent_profile_id", parentProfile.id)
        val prevCookie = userPreferences.getAuthCookie()
        // The replacement id is read back from preferences right after it was saved at the line
        // above, so those two steps must stay in this order.
        userPreferences.setAuthCookie(prevCookie?.replace("profile_id = ", "${userPreferences.getParentProfileId()};"))
        // A parent without children stores an empty string. Children 5 and 7 store "5,7".
        val children = parentProfile.childrenProfileIds?.joinToString(",") ?: ""
        userPreferences.saveString("student_profiles", children)
        if (notificationMessage != null) {
            // If the push names one of this parent's children, that child is loaded. isEsia is
            // true so the parent's id stays in the cookie. The !! is reached only when contains
            // matched, which a null id cannot do.
            if (parentProfile.childrenProfileIds?.contains(notificationMessage.profileId) == true) {
                getStudents(notificationMessage.profileId!!, true, notificationMessage)
            } else if (notificationMessage is ChatMessageNotificationMessage) {
                // A chat push names the parent's own profile: its chat opens without a child.
                handlePush(notificationMessage)
            } else {
                // Other pushes for a parent lead to the child selection screen instead of their
                // target.
                appNavigator.openDiarySelect()
            }
        } else {
            // Without a push, the push token is registered before the child selection screen
            // opens.
            networkRepository.registerPushToken()
            appNavigator.openDiarySelect()
        }
    }

    suspend fun saveStudentData(studentData: StudentData, schoolData: SchoolData?,
                                       notificationMessage: NotificationMessage?) {
        userPreferences.saveInt("student_profile_id", studentData.id)
        userPreferences.saveString("student_profile_name", studentData.userName)
        userPreferences.setSchool(schoolData?.shortName?: "")
        userPreferences.saveString("class_name", studentData.classUnit?.name ?: "")
        // Only orgTypeId 2 gives "spoType". Any other value, or no school at all, stays
        // "schoolType".
        var orgType = "schoolType"
        if (schoolData?.orgTypeId == 2){
            orgType = "spoType"
        }
        userPreferences.saveString("org_type", orgType)
        // The analytics call depends on the stored user type. Callers set it before reaching here,
        // either through setUserType or, for a parent, by saving the parent profile id.
        if (userPreferences.isParent()){
            val parentProfileId = userPreferences.getParentProfileId()
            val studentProfileId = userPreferences.getStudentProfileId()
            networkRepository.analyticParentVisit(parentProfileId, studentProfileId)
        } else {
            val studentProfileId = userPreferences.getStudentProfileId()
            networkRepository.analyticVisit(studentProfileId)
        }
        // With a push, its target opens and the token is not registered on this path. Without one,
        // the token is registered and the info screen opens.
        if (notificationMessage != null) {
            handlePush(notificationMessage)
        } else {
            networkRepository.registerPushToken()
            openFragment()
        }
    }

    suspend fun saveTeacherSchoolData(teacherProfile: ProfileType?, notificationMessage: NotificationMessage?) {
        // A null profile, for example when no teacher profile matched a push, ends the sign-in
        // with no navigation and no exception.
        if (teacherProfile != null) {
            val prevCookie = userPreferences.getAuthCookie()
            // Applies the same cookie rewrite as the student path, using the teacher profile id.
            userPreferences.setAuthCookie(prevCookie?.replace("profile_id = ", "${teacherProfile.id};"))
            userPreferences.saveInt("school_teacher_id", teacherProfile.id)
            userPreferences.setSchool(teacherProfile.schoolShortName)
            // The id is read back from preferences after the save above, so the save must come
            // first.
            val teacherId = userPreferences.getSchoolTeacherId()
            networkRepository.analyticTeacherVisit(teacherId)
            if (notificationMessage != null) {
                handlePush(notificationMessage)
            } else {
                networkRepository.registerPushToken()
                openFragment()
            }
        }
    }

    //выбор роли
    suspend fun selectRole(profile: ProfileData, type: String) {
        // The type is stored before validation, so it stays saved even when the parent check below
        // throws.
        userPreferences.setUserType(type)
        when (type) {
            "parent" -> {
                val parentProfile = profile.profiles.first { it.type == type }
                // A parent with a null or empty children list cannot pick a child, so selection
                // fails.
                if (parentProfile.childrenProfileIds?.isNotEmpty() != true) {
                    throw Exception()
                }
                saveParentData(profile, null)
            }
            "teacher" -> {
                authTeacher(profile, null)
            }
            "student" -> {
                // first throws if there is no default student profile. Types other than the three
                // handled here do nothing beyond saving the type.
                val studentProfile = profile.profiles.first { it.type == type && it.isDefault == true }
                getStudents(studentProfile.id, false, null)
            }
        }
    }
}
