/*
 * Click listener for LoginActivity, with the action chosen by kind. Kind 0 calls finishAuth on the
 * presenter's view state. Kind 1 calls setPasswordVisible based on the password box's current
 * transformation method. Kind 2 calls showRetry on the view state. Any other kind throws a
 * NullPointerException.
 */
package unnamed;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.jvm.internal.Intrinsics;
import ru.talrilix.school.R;
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public LoginClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                LoginActivity loginActivity = (LoginActivity) this.owner;
                TextInputEditText textInputEditText = (TextInputEditText) loginActivity._$_findCachedViewById(R.id.etPasswordBox);
                Intrinsics.checkNotNullExpressionValue(textInputEditText, "etPasswordBox");
                ((LoginActivity) this.owner).setPasswordVisible(!(textInputEditText.getTransformationMethod() != null));
            } else if (this.kind != 2) {
                throw null;
            } else {
                LoginActivity loginActivity2 = (LoginActivity) this.owner;
                loginActivity2.getPresenter().getViewState().showRetry();
            }
        } else {
            LoginActivity loginActivity3 = (LoginActivity) this.owner;
            loginActivity3.getPresenter().getViewState().finishAuth();
        }
    }
}
