/*
 * Click listener on a chat message's attachment. When the message is an attachment message, the
 * attachment goes to the MessageViewHolder's file-click callback. Kinds 0 and 1 take exactly the
 * same path, and any other kind throws a NullPointerException. A click on a message that is not an
 * attachment message does nothing.
 */
package unnamed;

import android.view.View;

import app.chat.list.MessageViewHolder;
import ru.talrilix.school.data.model.ui.chat.ChatAttachmentUiModel;
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AttachmentClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object message;
    public final Object attachment;
    public final boolean highlighted;
    public final boolean enabled;

    public AttachmentClickListener(int kind, Object owner, Object message, Object attachment, boolean highlighted, boolean enabled) {
        this.kind = kind;
        this.owner = owner;
        this.message = message;
        this.attachment = attachment;
        this.highlighted = highlighted;
        this.enabled = enabled;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                // The message type is checked on every click, not at construction, so the same
                // listener stays harmless on a message that is not an attachment message.
                if (((ChatMessageUiModel) this.message).isAttachmentMessage()) {
                    Function1<ChatAttachmentUiModel, Unit> fileClickListener = ((MessageViewHolder) this.owner).getFileClickListener();
                    ChatAttachmentUiModel chatAttachmentUiModel = (ChatAttachmentUiModel) this.attachment;
                    // checkNotNull throws if the attachment is null, so the callback never
                    // receives null. An attachment message built with a null attachment fails here
                    // on click.
                    Intrinsics.checkNotNull(chatAttachmentUiModel);
                    fileClickListener.invoke(chatAttachmentUiModel);
                    return;
                }
                return;
            }
            throw null;
        } else if (((ChatMessageUiModel) this.message).isAttachmentMessage()) {
            Function1<ChatAttachmentUiModel, Unit> fileClickListener = ((MessageViewHolder) this.owner).getFileClickListener();
            ChatAttachmentUiModel chatAttachmentUiModel2 = (ChatAttachmentUiModel) this.attachment;
            Intrinsics.checkNotNull(chatAttachmentUiModel2);
            fileClickListener.invoke(chatAttachmentUiModel2);
        }
    }
}
