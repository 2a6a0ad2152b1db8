package app.session3;

import ru.talrilix.school.library.api2.queue.RequestQueue;

public class SessionManager {
    /**
     * Volatile so every thread sees the Session that startSession last installed. Sessions are
     * replaced, never reset in place.
     */
    public static volatile Session sessionHolder = new Session(null);

    public static void logout() {
        try {
            // Read once, so the check and the clear act on the same Session even if another thread
            // swaps it.
            Session currentSession = sessionHolder;
            if (currentSession.userId != -1) {
                currentSession.profiles.clear();
            }

            // Runs whether or not a user was set. Any exception from either step is printed and
            // swallowed.
            RequestQueue.getInstance().onLogout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Session getMainSession() {
        return sessionHolder;
    }

    /**
     * Replaces the session with an empty one, after the logout listeners have run.
     */
    public static void reset() {
        sessionHolder = new Session(null);
    }

    /**
     * Ends the session when the application goes away.
     */
    public static void release() {
        logout();
        reset();
    }

    public static void startSession(String authToken) {
        sessionHolder = new Session(authToken);
    }

}
