/*
 * Stand-in for the school's servers (test and local-run only, not part of the app): the diary's
 * sign-in service. The web view's page /authenticate/oauth lists the seeded people; choosing one
 * (or passing login=...) issues a token and redirects to diaryperm://redirect?token=<token>, which
 * the app then trades at GET /authenticate for its cookies, as RsaaWebViewClient and AuthHelper do.
 * Also the library's registration page /mobile_registration, which stores the new account and hands it to the
 * app's JavaScript bridge.
 */
package stubs.server

import okhttp3.mockwebserver.MockResponse
import java.net.URLEncoder
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

class SignInHandler(private val data: StubData) {

    fun handle(req: Req): MockResponse? {
        val p = req.path
        return when {
            p == "/authenticate/oauth" && (req.q("login") != null || req.q("user_id") != null) -> issue(req)
            p == "/authenticate/oauth" -> page(req)
            p == "/authenticate/oauth/login" -> issue(req)
            p == "/authenticate" && req.method == "GET" -> authenticate(req)
            p == "/lms/api/sessions" && req.method == "POST" -> teacherSession(req)
            p == "/mobile_registration" && req.method == "GET" -> registrationPage()
            p == "/mobile_registration" && req.method == "POST" -> register(req)
            p.startsWith("/authenticate/") && p.endsWith("_profile") && req.method == "POST" -> {
                // Visit analytics: stored as sent.
                val body = req.jsonObject ?: obj()
                body.addProperty("kind", p.substringAfterLast('/'))
                body.addProperty("created_at", now())
                data.table("authenticate/visits").insert(body)
                empty(200)
            }
            p == "/" -> MockResponse().setResponseCode(200)
                .setHeader("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(java.time.ZoneOffset.UTC).plus(java.time.Duration.ofMillis(data.clockShiftMillis))))
            else -> null
        }
    }

    /** The people who can sign in with this sub-provider: teachers for "rsaa", parents and pupils for "esia". */
    private fun candidates(subProvider: String) = data.users.all().filter { u ->
        val types = u.getAsJsonArray("profiles")?.map { it.asJsonObject.str("type") } ?: emptyList()
        if (subProvider == "rsaa") "teacher" in types else types.any { it != "teacher" } || types.isEmpty()
    }

    private fun page(req: Req): MockResponse {
        val sub = req.q("sub_provider") ?: "esia"
        val device = req.q("device_key") ?: ""
        val links = candidates(sub).joinToString("\n") { u ->
            val href = "/authenticate/oauth/login?sub_provider=$sub&device_key=${enc(device)}&user_id=${u.str("id")}"
            "<li><a href=\"$href\">${u.str("last_name")} ${u.str("first_name")} ${u.str("middle_name")}</a></li>"
        }
        val html = """<!DOCTYPE html><html><head><meta charset="utf-8"><title>Вход</title></head><body>
            |<h1>Вход ($sub)</h1>
            |<form method="get" action="/authenticate/oauth/login">
            |<input type="hidden" name="sub_provider" value="$sub"><input type="hidden" name="device_key" value="${enc(device)}">
            |<input name="login" placeholder="Логин"><button type="submit">Войти</button></form>
            |<ul>$links</ul></body></html>""".trimMargin()
        return MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8").setBody(html)
    }

    /** The library's registration page (RegistrationActivity's web view): a form for the new pupil's account. */
    private fun registrationPage(): MockResponse = html("""<!DOCTYPE html><html><head><meta charset="utf-8"><title>Регистрация</title></head><body>
        |<h1>Регистрация</h1><form method="post" action="/mobile_registration">
        |<input name="last_name" placeholder="Фамилия"><input name="first_name" placeholder="Имя">
        |<input name="login" placeholder="Логин"><input name="password" type="password" placeholder="Пароль">
        |<button type="submit">Зарегистрироваться</button></form></body></html>""".trimMargin())

    /**
     * POST /mobile_registration (the form): stores the library account (a pupil's) unless the login is taken, then hands
     * login and password to the app through its JavaScript bridge, window.MobileRegistration.success(login, password).
     */
    private fun register(req: Req): MockResponse {
        val form = req.jsonObject ?: obj()
        val login = form.str("login")?.trim().orEmpty()
        if (login.isEmpty() || data.libraryUsers.first { it.str("login").equals(login, ignoreCase = true) } != null)
            return html("<!DOCTYPE html><html><body><p>Логин занят или не указан</p></body></html>", 422)
        // The account keeps its password as the app's sign-in sends it (password_hash2, the password's MD5).
        val hash = java.security.MessageDigest.getInstance("MD5").digest(form.str("password").orEmpty().toByteArray()).joinToString("") { "%02x".format(it) }
        data.addLibraryUser(login, hash, form.str("first_name").orEmpty(), form.str("last_name").orEmpty(), "student")
        val args = listOf(login, form.str("password").orEmpty()).joinToString(", ") { com.google.gson.JsonPrimitive(it).toString() }
        return html("<!DOCTYPE html><html><body><script>MobileRegistration.success($args);</script></body></html>")
    }

    private fun html(body: String, code: Int = 200) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8").setBody(body)

    /** Issues a sign-in token for the chosen person and sends the web view to the app's redirect. */
    private fun issue(req: Req): MockResponse {
        val sub = req.q("sub_provider") ?: "esia"
        val user = req.q("user_id")?.toLongOrNull()?.let { data.users.get(it) }
            ?: req.q("login")?.let { login -> data.users.first { it.str("login").equals(login, ignoreCase = true) } }
            ?: return error(401, "unknown user")
        val profiles = user.getAsJsonArray("profiles").map { it.asJsonObject }
        val profile = (if (sub == "rsaa") profiles.firstOrNull { it.str("type") == "teacher" }
            else profiles.firstOrNull { it.str("type") != "teacher" }) ?: profiles.firstOrNull()
            ?: return error(403, "no profiles")
        val session = data.newDiarySession(user.long("id")!!, profile.long("id")!!, sub)
        return MockResponse().setResponseCode(302).setHeader("Location", "diaryperm://redirect?token=${session.roleToken}")
    }

    /** GET /authenticate with header "token": the cookies (AuthResponse) for a sign-in or a stored long token. */
    private fun authenticate(req: Req): MockResponse {
        val token = req.header("token") ?: return error(401, "no token")
        val session = data.diarySessions[token] ?: return error(401, "unknown token")
        data.activate(session)
        return json(obj(
            "redirect" to "/",
            "mobile_token" to session.mobileToken,
            "cookies" to obj(
                "profile_id" to session.profileId.toString(),
                "long_token" to session.longToken,
                "kc_token" to null,
                "auth_token" to session.authToken,
                "aid" to data.currentAcademicYearId().toString(),
                "is_auth" to true,
                "from_sudir" to false
            )
        ))
    }

    /** POST /lms/api/sessions {"auth_token"}: the signed-in teacher's account (ProfileData). */
    private fun teacherSession(req: Req): MockResponse {
        val token = req.jsonObject?.str("auth_token") ?: return error(400, "no auth_token")
        val session = data.diarySessions[token] ?: return error(401, "unknown token")
        return json(data.users.get(session.userId) ?: return error(404, "no user"))
    }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
}
