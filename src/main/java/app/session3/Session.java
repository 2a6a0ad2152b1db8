/*
 * Mutable holder for one login's state: the auth token, user and profile data, cookies and flags.
 * Fields are public and written directly by callers; the class adds only a logging token getter
 * and a current-profile lookup.
 */
package app.session3;

import java.util.ArrayList;
import java.util.List;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.user.auth.login.core.repository.model.ProfileDataDTO;
import ru.talrilix.school.library.user.model.Profile;
import ru.talrilix.school.library.user.model.UserInfo;

@Deprecated
public class Session {
    public String authToken;

    /**
     * -1 marks a session with no user; SessionManager.logout clears the profiles only when userId
     * differs from -1.
     */
    public int userId = -1;
    public UserInfo userInfo;
    public List<ProfileDataDTO> profileDataList;
    public int id;
    public int profileId;
    public boolean hasAnswers;
    public final List<String> cookies = new ArrayList<>();

    public boolean loggedIn = false;
    /**
     * Whether the realtime (jabber) connection of this session is up; the network receiver keeps
     * the time of a network loss only while it is not.
     */
    public boolean paired = false;
    public int currentProfileIndex = 0;
    public final List<Profile> profiles = new ArrayList<>();

    public Session(String authToken) {
        this.authToken = authToken;
    }

    /**
     * A null token is still returned, but a warning carrying a fresh Throwable is logged so the
     * stack shows where the token was read.
     */
    public String getAuthToken() {
        if (authToken == null) {
            Tags.w("getAuthenticationToken returned null", new Throwable(), "APP");
        }
        return authToken;
    }

    /**
     * Returns null when no profiles are loaded. Otherwise it indexes with currentProfileIndex,
     * which callers must keep below profiles.size(), or the lookup throws
     * IndexOutOfBoundsException.
     */
    public Profile getCurrentProfile() {
        if (profiles.isEmpty()) {
            return null;
        }
        return profiles.get(currentProfileIndex);
    }
}
