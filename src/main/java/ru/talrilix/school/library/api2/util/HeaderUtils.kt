/*
 * Picks a header value from the user type: guests and content developers get "resh", every other
 * type "mesh".
 */
package ru.talrilix.school.library.api2.util

import ru.talrilix.school.library.api2.Profiles

fun getUdaclHeader(userType: Profiles.UserType): String = when (userType) {
    Profiles.UserType.GUEST,
    Profiles.UserType.CONTENT_DEVELOPER ->
        "resh"

    else ->
        "mesh"
}
