/*
 * Zero-argument callback on a DiaryDetailsFragment that returns Unit. Modes 0 and 1 make the same
 * call, and any other mode throws NullPointerException.
 */
package unnamed;

import app.diary.details.DiaryDetailsFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Both variants open the classwork file picker of the diary details screen
 */
public final class ScreenRefreshLambda extends Lambda implements Function0 {
    public final int mode;
    public final Object fragment;

    public ScreenRefreshLambda(int mode, Object fragment) {
        super(0);
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int basicKey = this.mode;
        switch (basicKey) {
            default:
                throw null;

            case 1: {
                ((DiaryDetailsFragment) this.fragment).openClassworkFilesChooser();
                return Unit.INSTANCE;
            }

            case 0: {
                ((DiaryDetailsFragment) this.fragment).openClassworkFilesChooser();
                return Unit.INSTANCE;
            }
        }
    }
}
