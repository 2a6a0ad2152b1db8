/*
 * Keeps the signed-in user's session and profile values, such as the auth cookie, token, ids,
 * names and user type, in one preferences file. The file is opened encrypted when possible; if
 * both encrypted attempts fail, the failures go to Crashlytics and a plain preferences file is
 * used instead. Setters commit synchronously under the instance lock, and getters read directly
 * with defaults such as "" or 0. The role checks and profileId are derived from the stored
 * "user_type". Two LiveData wrappers follow changes to the user type and the unread count while
 * observed, and clearAll wipes the file, the selected student and the WebView cookies.
 */
package app.auth3

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.webkit.CookieManager
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.firebase.crashlytics.FirebaseCrashlytics
import ru.talrilix.school.EposApp

class UserPreferences(
    context: Context
) {
    /**
     * Opened once at construction, in up to three attempts; whichever store succeeds backs every
     * getter, setter, LiveData listener and clearAll.
     */
    val preferences = try {
        // The first attempt passes the literal "Epos_key" as the master key alias to the
        // alias-based create overload.
        EncryptedSharedPreferences.create(
            "user_preferences", "Epos_key",
            context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    } catch (e: Exception) {
        // The first failure is recorded as a non-fatal before the retry.
        FirebaseCrashlytics.getInstance().recordException(e)

        try {
            // The retry gets its alias from MasterKeys.getOrCreate, which generates an AES-256 GCM
            // key in the Android Keystore when none exists, and it opens the same file name.
            EncryptedSharedPreferences.create(
                "user_preferences", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            ).also {
                FirebaseCrashlytics.getInstance().log("Retry of EncryptedSharedPreferences.create() success.")
            }
        } catch (e2: Exception) {
            // Both exceptions are recorded, so a fallback shows up in Crashlytics as two
            // non-fatals plus the log line.
            FirebaseCrashlytics.getInstance().recordException(e2)
            FirebaseCrashlytics.getInstance()
                .log("Retry of EncryptedSharedPreferences.create() fail. Prefs without encryption.")

            // As a last resort an ordinary private SharedPreferences is opened under the same file
            // name, so the rest of the class works unchanged against either store.
            context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
        }
    }

    /**
     * Emits the stored user type only after "user_type" changes while the LiveData is observed;
     * see UserTypeLiveData.
     */
    val userTypeLiveData: LiveData<String?> = UserTypeLiveData()

    // Property forms of the stored values, for the callers that read and write them as
    // properties; the JVM names keep them apart from the get/set functions.
    var authCookie: String?
        @JvmName("authCookieProperty") get() = getAuthCookie()
        @JvmName("authCookieProperty") set(value) {
            setAuthCookie(value)
        }

    var token: String?
        @JvmName("tokenProperty") get() = getToken()
        @JvmName("tokenProperty") set(value) {
            setToken(value)
        }

    /**
     * academicYearId and enterMode write through saveString with their keys, while authCookie,
     * token and schoolId delegate to the dedicated setters.
     */
    var academicYearId: String?
        @JvmName("academicYearIdProperty") get() = getAcademicYearId()
        @JvmName("academicYearIdProperty") set(value) {
            saveString("academic_year_id", value)
        }

    var enterMode: String?
        @JvmName("enterModeProperty") get() = getEnterMode()
        @JvmName("enterModeProperty") set(value) {
            saveString("enter_mode", value)
        }

    var schoolId: Int
        @JvmName("schoolIdProperty") get() = getSchoolId()
        @JvmName("schoolIdProperty") set(value) {
            setSchoolId(value)
        }

    /**
     * profileId is derived from the user type, not stored; see getProfileId.
     */
    val profileId: Int
        @JvmName("profileIdProperty") get() = getProfileId()

    val studentProfileId: Int
        @JvmName("studentProfileIdProperty") get() = getStudentProfileId()

    /**
     * userId, the profile ids, orgType, gradeType and className have no dedicated setter here, so
     * they can only be written with saveInt or saveString using the key their getter reads.
     */
    val userId: Int
        @JvmName("userIdProperty") get() = getUserId()

    val orgType: String
        @JvmName("orgTypeProperty") get() = getOrgType()

    val schoolTeacherId: Int
        @JvmName("schoolTeacherIdProperty") get() = getSchoolTeacherId()

    val userType: String?
        @JvmName("userTypeProperty") get() = getUserType()

    val gradeType: String
        @JvmName("gradeTypeProperty") get() = getGradeType()

    val userName: String?
        @JvmName("userNameProperty") get() = getUserName()

    val className: String?
        @JvmName("classNameProperty") get() = getClassName()

    val school: String?
        @JvmName("schoolProperty") get() = getSchool()

    val firebaseMessagingId: String?
        @JvmName("firebaseMessagingIdProperty") get() = getFirebaseMessagingId()

    val parentProfileId: Int
        @JvmName("parentProfileIdProperty") get() = getParentProfileId()

    val isLoggedIn: Boolean
        @JvmName("isLoggedInProperty") get() = isLoggedIn()

    val isParent: Boolean
        @JvmName("isParentProperty") get() = isParent()

    val isTeacher: Boolean
        @JvmName("isTeacherProperty") get() = isTeacher()

    val isStudent: Boolean
        @JvmName("isStudentProperty") get() = isStudent()

    @SuppressLint("ApplySharedPref")
    @Synchronized
    fun saveString(key: String, value: String?) {
        preferences.edit(commit = true) {
            putString(key, value)
        }
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized
    fun saveInt(key: String, value: Int) {
        preferences.edit(commit = true) {
            putInt(key, value)
        }
    }

    /**
     * Follows the stored "unread_notifications_count" and defaults to 0; see
     * UnreadNotificationsCountLiveData.
     */
    val unreadNotificationsCountLiveData: LiveData<Int> = UnreadNotificationsCountLiveData()

    @SuppressLint("ApplySharedPref")
    @Synchronized
    fun setFirebaseMessagingId(firebaseMessagingId: String?) {
        preferences.edit(commit = true) {
            putString("firebase_messaging_id", firebaseMessagingId)
        }
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized
    fun setSchool(school: String?) {
        preferences.edit(commit = true) {
            putString("school", school)
        }
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized
    fun setSchoolId(schoolId: Int) {
        preferences.edit(commit = true) {
            putInt("school_id", schoolId)
        }
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized
    fun setToken(token: String?) {
        preferences.edit(commit = true) {
            putString("token", token)
        }
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized
    fun setUserName(userName: String?) {
        preferences.edit(commit = true) {
            putString("user_name", userName)
        }
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized
    fun setRevertedUserName(revertedUserName: String?) {
        preferences.edit(commit = true) {
            putString("user_name_reverted", revertedUserName)
        }
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized
    fun setUserType(userType: String?) {
        preferences.edit(commit = true) {
            putString("user_type", userType)
        }
    }

    /**
     * Most string getters default to "", so callers see an empty string rather than null for an
     * unset key; getEnterMode, getUserName and getUserType default to null instead.
     */
    fun getAcademicYearId(): String? = preferences.getString("academic_year_id", "")

    fun getAuthCookie(): String? = preferences.getString("auth_cookie", "")

    fun getClassName(): String? = preferences.getString("class_name", "")

    /**
     * Picks the id by the stored user type: "parent" gives parent_profile_id, "student" gives
     * student_profile_id, and any other value, including "teacher" or none, gives
     * school_teacher_id. For example, user_type "student" with student_profile_id 42 returns 42,
     * and unset ints give 0.
     */
    fun getProfileId(): Int {
        return when {
            isParent() -> getParentProfileId()
            isStudent() -> getStudentProfileId()
            else -> getSchoolTeacherId()
        }
    }

    fun getEnterMode(): String? {
        return preferences.getString("enter_mode", null)
    }

    fun getFirebaseId(): String? = preferences.getString("firebase_id", "")

    fun getFirebaseMessagingId(): String? =
        preferences.getString("firebase_messaging_id", "")

    /**
     * The elvis repeats the default so the return type can be non-null; getUserGroupIds and
     * getOrgType do the same.
     */
    fun getGradeType(): String = preferences.getString("grade_type", "five") ?: "five"

    fun getUserGroupIds(): String = preferences.getString("user_group_ids", "") ?: ""

    fun getOrgType(): String = preferences.getString("org_type", "schoolType") ?: "schoolType"

    fun getParentProfileId(): Int = preferences.getInt("parent_profile_id", 0)

    fun getSchool(): String? = preferences.getString("school", "")

    fun getSchoolId(): Int = preferences.getInt("school_id", 0)

    fun getSchoolTeacherId(): Int = preferences.getInt("school_teacher_id", 0)

    fun getStudentProfileId(): Int = preferences.getInt("student_profile_id", 0)

    /**
     * Returns the same value as getStudentProfileId, read from student_profile_id.
     */
    fun getStudentId(): Int = getStudentProfileId()

    fun getToken(): String? = preferences.getString("token", "")

    fun getUserId(): Int = preferences.getInt("user_id", 0)

    fun getUserName(): String? = preferences.getString("user_name", null)

    fun getUserType(): String? = preferences.getString("user_type", null)

    /**
     * The user counts as signed in only when auth_cookie holds a non-empty string; an unset key
     * yields "" and so false.
     */
    fun isLoggedIn(): Boolean = !getAuthCookie().isNullOrEmpty()

    /**
     * The role checks compare the stored user_type exactly, so null or any other string makes
     * isParent, isStudent and isTeacher all false.
     */
    fun isParent(): Boolean {
        return getUserType() == "parent"
    }

    fun isStudent(): Boolean {
        return getUserType() == "student"
    }

    fun isTeacher(): Boolean {
        return getUserType() == "teacher"
    }

    /**
     * Unlike the setters, clearing uses apply(), so the file is emptied in memory at once and
     * written to disk asynchronously.
     */
    @SuppressLint("ApplySharedPref")
    @Synchronized
    fun clearAll() {
        preferences.edit()
            .clear()
            .apply()

        // Also resets the selected student kept on EposApp.
        EposApp.choosedStudent = null

        // Removes every WebView cookie without a completion callback, then flush persists the
        // cookie store.
        with(CookieManager.getInstance()) {
            removeAllCookies(null)
            flush()
        }
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized
    fun setAuthCookie(authCookie: String?) {
        preferences.edit(commit = true) {
            putString("auth_cookie", authCookie)
        }
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized
    fun setFirebaseId(firebaseId: String?) {
        preferences.edit(commit = true) {
            putString("firebase_id", firebaseId)
        }
    }

    /**
     * The listener is registered only while there are active observers, so changes made while
     * inactive are not delivered, and no initial value is loaded on activation.
     */
    inner class UserTypeLiveData : LiveData<String?>() {

        private val listener = UserTypeListener()

        override fun onActive() {
            super.onActive()

            preferences.registerOnSharedPreferenceChangeListener(listener)
        }

        override fun onInactive() {
            super.onInactive()

            preferences.unregisterOnSharedPreferenceChangeListener(listener)
        }

        inner class UserTypeListener : SharedPreferences.OnSharedPreferenceChangeListener {

            override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
                // Only user_type changes are forwarded, and the value is re-read from the store.
                if (key == "user_type") {
                    setValue(getUserType())
                }
            }
        }
    }

    /**
     * Unlike UserTypeLiveData, it loads the stored count each time it becomes active, then follows
     * changes to that key.
     */
    inner class UnreadNotificationsCountLiveData : LiveData<Int>() {

        private val listener = UnreadNotificationsCountListener()

        override fun onActive() {
            super.onActive()

            preferences.registerOnSharedPreferenceChangeListener(listener)
            // A screen that starts observing shows the count stored while no screen listened (e.g. during the sign-in).
            setValue(preferences.getInt("unread_notifications_count", 0))
        }

        override fun onInactive() {
            super.onInactive()

            preferences.unregisterOnSharedPreferenceChangeListener(listener)
        }

        inner class UnreadNotificationsCountListener : SharedPreferences.OnSharedPreferenceChangeListener {

            override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
                // Re-reads the count from the outer preferences rather than from the callback
                // argument; a missing key yields 0.
                if (key == "unread_notifications_count") {
                    setValue(preferences.getInt("unread_notifications_count", 0))
                }
            }
        }
    }
}
