/*
 * RxJava Consumer that copies each emitted String into the ReportPresenter's feedback model, with
 * the mode choosing the target: 0 the name, 2 the email, 3 the description, 4 the second element
 * of the captcha result pair. Every branch calls getReportModel on each emission, so the value
 * lands in whatever model the presenter holds at that time.
 */
package unnamed;

import java.util.Objects;

import app.report.model.FeedbackRequest;
import app.report.model.TextPair;
import ru.talrilix.school.library.support.report.core.presenter.ReportPresenter;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;

public final class ReportFieldSetter<T> implements Consumer {
    public final int mode;
    public final Object owner;

    @Override
    public final void accept(Object input) {
        // The cast runs before the switch, so a non-String emission fails with ClassCastException
        // in any mode.
        String value = (String) input;
        FeedbackRequest reportModel;
        switch (this.mode) {
            case 0:
                reportModel = ((ReportPresenter) this.owner).getReportModel();
                // A null emission throws here, before the model is touched.
                Intrinsics.checkNotNullExpressionValue(value, "it");
                // A presenter that returns no model makes this throw a NullPointerException
                // instead of setting a field.
                Objects.requireNonNull(reportModel);
                Intrinsics.checkNotNullParameter(value, "<set-?>");
                reportModel.setName(value);
                return;
            case 1:
                reportModel = ((ReportPresenter) this.owner).getReportModel();
                Intrinsics.checkNotNullExpressionValue(value, "it");
                Objects.requireNonNull(reportModel);
                Intrinsics.checkNotNullParameter(value, "<set-?>");
                return;
            case 2:
                reportModel = ((ReportPresenter) this.owner).getReportModel();
                Intrinsics.checkNotNullExpressionValue(value, "it");
                Objects.requireNonNull(reportModel);
                Intrinsics.checkNotNullParameter(value, "<set-?>");
                reportModel.setEmail(value);
                return;
            case 3:
                reportModel = ((ReportPresenter) this.owner).getReportModel();
                Intrinsics.checkNotNullExpressionValue(value, "it");
                Objects.requireNonNull(reportModel);
                Intrinsics.checkNotNullParameter(value, "<set-?>");
                reportModel.setDescription(value);
                return;
            case 4:
                // The captcha result is fetched in one chain, so a null model fails on this line
                // and a null result fails at the requireNonNull below.
                TextPair captchaResult = ((ReportPresenter) this.owner).getReportModel().getCaptchaResult();
                Intrinsics.checkNotNullExpressionValue(value, "it");
                Objects.requireNonNull(captchaResult);
                Intrinsics.checkNotNullParameter(value, "<set-?>");
                captchaResult.setSecond(value);
                return;
            default:
                throw null;
        }
    }

    public ReportFieldSetter(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }
}
