package app.client.core.main

import app.session3.Session
import ru.talrilix.school.library.user.auth.login.core.repository.model.EposSessionDTO

/**
 * Takes the ids and the token of an EPOS session into this session.
 */
fun Session.applySession(dto: EposSessionDTO) {
    authToken = dto.cookies.authenticationToken
    userId = dto.cookies.userId.toInt()
    profileId = dto.cookies.profileId.toInt()
}
