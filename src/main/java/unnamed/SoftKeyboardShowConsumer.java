/*
 * RxJava consumer of Boolean values that opens the soft keyboard on a field of the login screen
 * when the value is true. Mode 0 targets the login field and mode 1 the password field. False does
 * nothing, and other modes throw NullPointerException.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.TextInputEditText;

import app.session.init.AppComponentHolder;
import app.lesson.modal.UiUtils;
import io.reactivex.functions.Consumer;
import ru.talrilix.school.R;
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity;

/**
 * Auto keyboard openers
 */
public final class SoftKeyboardShowConsumer<T> implements Consumer {
    public final int mode;
    public final Object component;

    public SoftKeyboardShowConsumer(int mode, Object component) {
        this.mode = mode;
        this.component = component;
    }

    @Override
    public final void accept(Object shouldShow) {
        int type = this.mode;
        switch (type) {
            default:
                throw null;

            case 1: {
                // Unboxing a null value throws NullPointerException.
                if ((Boolean) shouldShow) {
                    // The field is found through the activity's cached view lookup. The input
                    // method service is fetched from the application object, with "input_method"
                    // being the value of Context.INPUT_METHOD_SERVICE, and showSoftInput is called
                    // with flags 0.
                    TextInputEditText text = (TextInputEditText) ((LoginActivity) this.component)._$_findCachedViewById(R.id.etPasswordBox);
                    Typeface typeface = UiUtils.iconTypeface;
                    ((InputMethodManager) AppComponentHolder.application().getSystemService("input_method")).showSoftInput(text, 0);
                }
                return;
            }

            case 0: {
                if ((Boolean) shouldShow) {
                    TextInputEditText text = (TextInputEditText) ((LoginActivity) this.component)._$_findCachedViewById(R.id.etLoginBox);
                    Typeface typeface = UiUtils.iconTypeface;
                    ((InputMethodManager) AppComponentHolder.application().getSystemService("input_method")).showSoftInput(text, 0);
                }
                return;
            }
        }
    }
}
