/*
 * Reacts to text changes in the login form of LoginActivity. The emitted CharSequence is ignored,
 * and the current text is read from the views instead. Kind 0 enables the login hint only while
 * the login box has text. Kind 1 does the same for the password hint, shows the show-password icon
 * only while text is present, unselects the password layout and hides the login error card. Any
 * other kind throws a NullPointerException.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;
import ru.talrilix.school.R;
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity;

public final class LoginFieldWatcher<T> implements Consumer<CharSequence> {
    public final int kind;
    public final Object owner;

    public LoginFieldWatcher(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(CharSequence charSequence) {
        // Both flags start false, and only the branch for this kind may set its flag to true.
        boolean loginFilled = false;
        boolean passwordFilled = false;
        switch (this.kind) {
            case 1:
                LoginActivity loginActivity = (LoginActivity) this.owner;
                TextInputEditText textInputEditText = (TextInputEditText) loginActivity._$_findCachedViewById(R.id.etPasswordBox);
                Intrinsics.checkNotNullExpressionValue(textInputEditText, "etPasswordBox");
                // A box holding the single character "a" has length 1, so the flag becomes true.
                // An empty box leaves it false.
                if (String.valueOf(textInputEditText.getText()).length() > 0) {
                    passwordFilled = true;
                }
                TextInputLayout textInputLayout = (TextInputLayout) loginActivity._$_findCachedViewById(R.id.tilPassword);
                Intrinsics.checkNotNullExpressionValue(textInputLayout, "tilPassword");
                textInputLayout.setHintEnabled(passwordFilled);
                ImageView imageView = (ImageView) loginActivity._$_findCachedViewById(R.id.ivShowPassword);
                Intrinsics.checkNotNullExpressionValue(imageView, "ivShowPassword");
                // The show-password icon appears only while a password has been typed.
                imageView.setVisibility(passwordFilled ? View.VISIBLE : View.GONE);
                TextInputLayout textInputLayout2 = (TextInputLayout) loginActivity._$_findCachedViewById(R.id.tilPassword);
                Intrinsics.checkNotNullExpressionValue(textInputLayout2, "tilPassword");
                // Every password edit unselects the layout and hides the error card, so an earlier
                // error display goes away as soon as the user types.
                textInputLayout2.setSelected(false);
                CardView cardView = (CardView) loginActivity._$_findCachedViewById(R.id.cvLoginError);
                Intrinsics.checkNotNullExpressionValue(cardView, "cvLoginError");
                cardView.setVisibility(View.GONE);
                // When the password box becomes empty, setPasswordVisible(true) runs. A non-empty
                // box leaves the current setting as it is.
                if (!passwordFilled) {
                    loginActivity.setPasswordVisible(true);
                    return;
                }
                return;
            case 0:
                LoginActivity loginActivity2 = (LoginActivity) this.owner;
                TextInputEditText textInputEditText2 = (TextInputEditText) loginActivity2._$_findCachedViewById(R.id.etLoginBox);
                Intrinsics.checkNotNullExpressionValue(textInputEditText2, "etLoginBox");
                // The login check is the same length test as the password one, but it only drives
                // the tilLogin hint.
                if (String.valueOf(textInputEditText2.getText()).length() > 0) {
                    loginFilled = true;
                }
                TextInputLayout textInputLayout3 = (TextInputLayout) loginActivity2._$_findCachedViewById(R.id.tilLogin);
                Intrinsics.checkNotNullExpressionValue(textInputLayout3, "tilLogin");
                textInputLayout3.setHintEnabled(loginFilled);
                return;
            default:
                throw null;
        }
    }
}
