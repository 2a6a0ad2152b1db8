package app.client.core.main.auth.feature.login.helper

/**
 * What the login screen knows about a role change: whether one is under way (LoginActivity's
 * ROLE_CHANGING extra), the profile it changes to, and whether the user has since logged in by hand.
 */
class RoleChangingHelper {
    var isRoleChanging = false
    var profileId = 0
    var manualLogin = false
}
