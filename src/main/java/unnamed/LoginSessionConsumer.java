/*
 * Consumes a UserInfo emitted during login for a LoginPresenter owner. Kind 1 needs both a user
 * info and an auth token on the main session. If either is missing it reports a login error.
 * Otherwise it initialises the user, records auto-login for the session's profile and reads the
 * contact type of the emitted user. The third field holds a Session for kind 1 and an AuthData for
 * kind 0. Any other kind throws a NullPointerException.
 */
package unnamed;

import java.util.Objects;

import app.session.init.AuthData;
import app.session3.Session;
import app.session3.SessionManager;
import app.di.provider.EmptyMarker;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;
import ru.talrilix.school.library.api2.Profiles;
import ru.talrilix.school.library.user.auth.login.mvp.presenter.LoginPresenter;
import ru.talrilix.school.library.user.model.Contact;
import ru.talrilix.school.library.user.model.UserInfo;

public final class LoginSessionConsumer<T> implements Consumer<UserInfo> {
    public final int kind;
    public final Object owner;
    public final Object authData;

    public LoginSessionConsumer(int kind, Object owner, Object authData) {
        this.kind = kind;
        this.owner = owner;
        this.authData = authData;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(UserInfo userInfo) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                // The user info and the token passed to initUser come from SessionManager's main
                // session, not from the emitted value.
                UserInfo userInfo2 = SessionManager.getMainSession().userInfo;
                String token = SessionManager.getMainSession().getAuthToken();
                // A null token or a null session user info leads to onLoginError, so initUser only
                // ever receives non-null values.
                if (token == null || userInfo2 == null) {
                    ((LoginPresenter) this.owner).onLoginError();
                } else {
                    ((LoginPresenter) this.owner).initUser(userInfo2, token);
                    ((LoginPresenter) this.owner).getModifyAutoLoginUseCase().login(((Session) this.authData).profileId);
                    // The emitted userInfo is used only for its contact type. A null contact
                    // throws here.
                    Contact contact = userInfo.contact;
                    Intrinsics.checkNotNullExpressionValue(contact, "userInfo.contact");
                    Profiles.UserType userType = contact.getType();
                    EmptyMarker emptyMarker = ((LoginPresenter) this.owner).getActiveGuestInteractor();
                    Intrinsics.checkNotNullExpressionValue(userType, "userType");
                    Objects.requireNonNull(emptyMarker);
                    Intrinsics.checkNotNullParameter(userType, "userType");
                }
            } else {
                throw null;
            }
        } else {
            LoginPresenter loginPresenter = (LoginPresenter) this.owner;
            // For kind 0 the field is cast to AuthData, whereas kind 1 casts it to Session. A
            // listener built with the wrong type for its kind fails with ClassCastException when
            // accept runs.
            AuthData data = (AuthData) this.authData;
            userInfo.getProfileId();
            Objects.requireNonNull(loginPresenter.getLoginInteractor());
            Intrinsics.checkNotNullParameter(data, "authData");
        }
    }
}
