/*
 * Click callback for a tech-support dialog. Mode 0 closes the dialog. Mode 1 finds the embedded
 * TechSupportFragment and validates every form field, setting or clearing each field's error. Only
 * when all fields pass does it build a FormModel from the inputs and pass it, with the attachment
 * list, to the fragment's view model through sendMessage. The work reads the fragment's binding
 * and its typeNames, roleNames, captcha, captchaShown and attachments fields, so the fragment's
 * view must exist when the click arrives.
 */
package unnamed;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Pattern;

import tech_support.TechSupportViewModel;
import app.techsupport.TechSupportDialog;
import ru.talrilix.school.R;
import ru.talrilix.school.data.model.network.captcha.Captcha;
import ru.talrilix.school.data.model.ui.tech_support.AttachmentUiModel;
import ru.talrilix.school.data.model.ui.tech_support.FormModel;
import ru.talrilix.school.ui.common.tech_support.TechSupportFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TechSupportSubmitHandler extends Lambda implements Function1 {
    public final int mode;
    public final Object owner;

    @Override
    public final Object invoke(Object view) {
        AutoCompleteTextView autoCompleteTextView;
        String roleText;
        String description;
        switch (this.mode) {
            case 0:
                // Mode 0 uses the view only for this null check and then dismisses.
                Intrinsics.checkNotNullParameter((View) view, "it");
                ((TechSupportDialog) this.owner).dismiss();
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter((View) view, "it");
                Fragment dialog = (TechSupportDialog) this.owner;
                // The child fragment is looked up by id on every click; if it is missing or of
                // another type, the click returns Unit and does nothing.
                Fragment childFragment = dialog.getChildFragmentManager().findFragmentById(R.id.techSupportFragment);
                TechSupportFragment techSupportFragment = (TechSupportFragment) (!(childFragment instanceof TechSupportFragment) ? null : childFragment);
                if (techSupportFragment != null) {
                    // Created up front but filled and sent only when validation passes.
                    FormModel formModel = new FormModel();
                    // the type spinner is only validated when report types are offered to the user
                    boolean hasError = techSupportFragment.getUserPreferences().isLoggedIn() && techSupportFragment.getBinding().spinnerType.length() == 0;
                    TextInputLayout textInputLayout;
                    if (hasError) {
                        textInputLayout = techSupportFragment.getBinding().typeLayout;
                        Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.typeLayout");
                        textInputLayout.setError(techSupportFragment.getString(R.string.error_empty_field));
                    } else {
                        textInputLayout = techSupportFragment.getBinding().typeLayout;
                        Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.typeLayout");
                        textInputLayout.setError(null);
                    }
                    // Each check below runs whatever the earlier ones found, so one click marks
                    // every bad field at once; hasError only ever moves from false to true.
                    if (techSupportFragment.getBinding().spinnerRole.length() == 0) {
                        hasError = true;
                        textInputLayout = techSupportFragment.getBinding().roleLayout;
                        Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.roleLayout");
                        textInputLayout.setError(techSupportFragment.getString(R.string.error_empty_field));
                    } else {
                        textInputLayout = techSupportFragment.getBinding().roleLayout;
                        Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.roleLayout");
                        textInputLayout.setError(null);
                    }
                    AppCompatEditText etDescription = techSupportFragment.getBinding().etDescription;
                    Intrinsics.checkNotNullExpressionValue(etDescription, "binding.etDescription");
                    CharSequence descriptionInput = etDescription.getText();
                    // Null and empty text both count as missing; whitespace-only text passes,
                    // because only the length is checked.
                    if (descriptionInput == null || descriptionInput.length() == 0) {
                        hasError = true;
                        textInputLayout = techSupportFragment.getBinding().descriptionLayout;
                        Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.descriptionLayout");
                        textInputLayout.setError(techSupportFragment.getString(R.string.error_empty_field));
                    } else {
                        textInputLayout = techSupportFragment.getBinding().descriptionLayout;
                        Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.descriptionLayout");
                        textInputLayout.setError(null);
                    }
                    AppCompatEditText etName = techSupportFragment.getBinding().etName;
                    Intrinsics.checkNotNullExpressionValue(etName, "binding.etName");
                    CharSequence nameInput = etName.getText();
                    if (nameInput == null || nameInput.length() == 0) {
                        hasError = true;
                        textInputLayout = techSupportFragment.getBinding().nameLayout;
                        Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.nameLayout");
                        textInputLayout.setError(techSupportFragment.getString(R.string.error_empty_field));
                    } else {
                        textInputLayout = techSupportFragment.getBinding().nameLayout;
                        Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.nameLayout");
                        textInputLayout.setError(null);
                    }
                    AppCompatEditText etEmail = techSupportFragment.getBinding().etEmail;
                    Intrinsics.checkNotNullExpressionValue(etEmail, "binding.etEmail");
                    CharSequence emailInput = etEmail.getText();
                    // An empty email gets the empty-field message, while a non-empty one goes on
                    // to the format check, which uses a separate wrong-email message.
                    if (emailInput == null || emailInput.length() == 0) {
                        hasError = true;
                        textInputLayout = techSupportFragment.getBinding().emailLayout;
                        Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.emailLayout");
                        textInputLayout.setError(techSupportFragment.getString(R.string.error_empty_field));
                    } else {
                        Pattern compile = Pattern.compile("[a-zA-Z\u0430-\u044f\u0410-\u042f0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z\u0430-\u044f\u0410-\u042f0-9][a-zA-Z\u0430-\u044f\u0410-\u042f0-9\\-]{0,64}(\\.[a-zA-Z\u0430-\u044f\u0410-\u042f0-9][a-zA-Z\u0430-\u044f\u0410-\u042f0-9\\-]{0,25})+");
                        AppCompatEditText etEmail2 = techSupportFragment.getBinding().etEmail;
                        Intrinsics.checkNotNullExpressionValue(etEmail2, "binding.etEmail");
                        // matches() requires the whole text to fit the pattern, not just a part of
                        // it.
                        if (compile.matcher(String.valueOf(etEmail2.getText())).matches()) {
                            textInputLayout = techSupportFragment.getBinding().emailLayout;
                            Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.emailLayout");
                            textInputLayout.setError(null);
                        } else {
                            textInputLayout = techSupportFragment.getBinding().emailLayout;
                            Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.emailLayout");
                            textInputLayout.setError(techSupportFragment.getString(R.string.error_wrong_email));
                            hasError = true;
                        }
                    }
                    // The captcha field is required only while captchaShown is set; otherwise its
                    // error is cleared, so a message left from an earlier state does not remain.
                    if (techSupportFragment.captchaShown) {
                        AppCompatEditText etCaptcha = techSupportFragment.getBinding().etCaptcha;
                        Intrinsics.checkNotNullExpressionValue(etCaptcha, "binding.etCaptcha");
                        CharSequence captchaInput = etCaptcha.getText();
                        if (captchaInput == null || captchaInput.length() == 0) {
                            hasError = true;
                            textInputLayout = techSupportFragment.getBinding().captchaLayout;
                            Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.captchaLayout");
                            textInputLayout.setError(techSupportFragment.getString(R.string.error_empty_field));
                        } else {
                            textInputLayout = techSupportFragment.getBinding().captchaLayout;
                            Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.captchaLayout");
                            textInputLayout.setError(null);
                        }
                    } else {
                        textInputLayout = techSupportFragment.getBinding().captchaLayout;
                        Intrinsics.checkNotNullExpressionValue(textInputLayout, "binding.captchaLayout");
                        textInputLayout.setError(null);
                    }
                    // Nothing is sent while any field has an error; the messages set above stay
                    // visible for the user to correct.
                    if (!hasError) {
                        int typeIndex;
                        // Logged-in users choose the type in the spinner, and its position in
                        // typeNames becomes the index; other users always get index 0.
                        if (techSupportFragment.getUserPreferences().isLoggedIn()) {
                            autoCompleteTextView = techSupportFragment.getBinding().spinnerType;
                            Intrinsics.checkNotNullExpressionValue(autoCompleteTextView, "binding.spinnerType");
                            typeIndex = techSupportFragment.typeNames.indexOf(autoCompleteTextView.getText().toString());
                        } else {
                            typeIndex = 0;
                        }
                        // The same index picks from roleNames for the report type and from
                        // typeNames for the title, so the two lists must line up by position: if
                        // the spinner text equals the typeNames entry at index 2, both values come
                        // from index 2.
                        formModel.setReportType((String) techSupportFragment.roleNames.get(typeIndex));
                        formModel.setTitle((String) techSupportFragment.typeNames.get(typeIndex));
                        AppCompatEditText etEmail3 = techSupportFragment.getBinding().etEmail;
                        Intrinsics.checkNotNullExpressionValue(etEmail3, "binding.etEmail");
                        formModel.setEmail(String.valueOf(etEmail3.getText()));
                        // The typed captcha answer is written into the fragment's Captcha object
                        // before that object is attached, so the form carries the answer with it;
                        // with no captcha, the form gets null.
                        Captcha captcha = techSupportFragment.captcha;
                        if (captcha != null) {
                            AppCompatEditText etCaptcha2 = techSupportFragment.getBinding().etCaptcha;
                            Intrinsics.checkNotNullExpressionValue(etCaptcha2, "binding.etCaptcha");
                            captcha.setInputKey(String.valueOf(etCaptcha2.getText()));
                        }
                        formModel.setCaptcha(techSupportFragment.captcha);
                        AppCompatEditText etDescription2 = techSupportFragment.getBinding().etDescription;
                        Intrinsics.checkNotNullExpressionValue(etDescription2, "binding.etDescription");
                        String descriptionText = String.valueOf(etDescription2.getText());
                        autoCompleteTextView = techSupportFragment.getBinding().spinnerRole;
                        Intrinsics.checkNotNullExpressionValue(autoCompleteTextView, "binding.spinnerRole");
                        roleText = autoCompleteTextView.getText().toString();
                        AppCompatEditText etName2 = techSupportFragment.getBinding().etName;
                        Intrinsics.checkNotNullExpressionValue(etName2, "binding.etName");
                        // The posted description is a formatted string resource filled with the
                        // typed description, the role text, the name and the school from user
                        // preferences, in that argument order.
                        description = techSupportFragment.getString(R.string.tech_support_desc_post, descriptionText, roleText, String.valueOf(etName2.getText()), techSupportFragment.getUserPreferences().getSchool());
                        Intrinsics.checkNotNullExpressionValue(description, "getString(\n            R\u2026     schoolText\n        )");
                        formModel.setDescription(description);
                        formModel.setEposRoles(roleText);
                        String adminTicket = techSupportFragment.getString(R.string.tech_support_ticket_admin);
                        Intrinsics.checkNotNullExpressionValue(adminTicket, "getString(R.string.tech_support_ticket_admin)");
                        String userTicket = techSupportFragment.getString(R.string.tech_support_ticket_user);
                        Intrinsics.checkNotNullExpressionValue(userTicket, "getString(R.string.tech_support_ticket_user)");
                        // A role text equal to the admin ticket string selects that string; any
                        // other role gets the user ticket string.
                        formModel.setTiketEpos(!Intrinsics.areEqual(roleText, adminTicket) ? userTicket : adminTicket);
                        TechSupportViewModel viewModel = techSupportFragment.getViewModel();
                        ArrayList<AttachmentUiModel> attachments = techSupportFragment.attachments;
                        Objects.requireNonNull(viewModel);
                        Intrinsics.checkNotNullParameter(attachments, "attachList");
                        Intrinsics.checkNotNullParameter(formModel, "form");
                        // The fragment's own attachment list is passed along with the form built
                        // here.
                        viewModel.sendMessage(attachments, formModel);
                    }
                }
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }

    public TechSupportSubmitHandler(int mode, Object owner) {
        super(1);
        this.mode = mode;
        this.owner = owner;
    }
}
