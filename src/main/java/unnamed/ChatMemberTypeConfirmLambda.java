/*
 * Click callbacks for the member type selection dialog, where mode picks between closing the
 * dialog and confirming the choice. Both take the clicked view, reject null through the Kotlin
 * parameter check, and return Unit to satisfy Function1.
 */
package unnamed;

import android.view.View;

import app.chat.membertype.MemberTypeSelectionFragment;
import ru.talrilix.school.data.model.ui.notification.ChatMemberTypeUiModel;

public final class ChatMemberTypeConfirmLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    // Selects which of the merged click callbacks this instance runs.
    public final int mode;
    public final Object owner;

    public ChatMemberTypeConfirmLambda(int mode, Object owner) {
        super(1);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object view) {
        switch (this.mode) {
            case 0:
                // Mode 0 only dismisses the dialog, and no listener is told.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((View) view, "it");
                ((MemberTypeSelectionFragment) this.owner).dismiss();
                return kotlin.Unit.INSTANCE;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((View) view, "it");
                // Confirming with nothing selected has no effect at all, and the dialog stays
                // open.
                if (((MemberTypeSelectionFragment) this.owner).getSelected() != null) {
                    MemberTypeSelectionFragment chatMemberTypeSelectionFragment = (MemberTypeSelectionFragment) this.owner;
                    MemberTypeSelectionFragment.MemberSelectListener listener = chatMemberTypeSelectionFragment.getListener();
                    // When no listener is set, the dialog still closes below, but the selection is
                    // not reported.
                    if (listener != null) {
                        ChatMemberTypeUiModel memberType = chatMemberTypeSelectionFragment.getSelected();
                        // This repeats the null check because the field is read a second time
                        // through getSelected().
                        kotlin.jvm.internal.Intrinsics.checkNotNull(memberType);
                        listener.onMemberSelected(memberType);
                    }
                    ((MemberTypeSelectionFragment) this.owner).dismiss();
                }
                // Unit is returned whether or not anything was selected.
                return kotlin.Unit.INSTANCE;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }
}
