/*
 * Click lambda for the chat screen's selection bar, working on the fragment binding and the
 * ChatFragment. Kind 1 loads the first message in the view model's list into the message editor
 * for editing. It then focuses the editor, shows the edit panel, puts the cursor at the end and
 * hides the attach button. Kind 0 clears that list, unselects every adapter item, empties the
 * editor, resets the input panel and redraws the list.
 */
package unnamed;

import android.text.Editable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;

import app.chat.viewmodel.ChatFragment;
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel;
import ru.talrilix.school.databinding.FragmentChatBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ChatInputResetAction extends Lambda implements Function1 {
    public final int kind;
    public final Object binding;
    public final Object chat;

    public ChatInputResetAction(int kind, Object binding, Object chat) {
        super(1);
        this.kind = kind;
        this.binding = binding;
        this.chat = chat;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object view) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                Intrinsics.checkNotNullParameter((View) view, "it");
                TextInputEditText textInputEditText = ((FragmentChatBinding) this.binding).sendMessageEditor;
                // CollectionsKt.first throws NoSuchElementException when the view model's message
                // list is empty, so kind 1 needs at least one entry there.
                textInputEditText.setText(kotlin.collections.CollectionsKt.first(((ChatFragment) this.chat).getViewModel().getMessages()).getText());
                textInputEditText.requestFocus();
                ((ChatFragment) this.chat).showEditPanel();
                // The cursor is set after setText, so its offset is the length of the text just
                // inserted; for example, 5 characters put it at offset 5.
                textInputEditText.setSelection(String.valueOf(textInputEditText.getText()).length());
                ImageView imageView = ((FragmentChatBinding) this.binding).attachFileButton;
                Intrinsics.checkNotNullExpressionValue(imageView, "attachFileButton");
                app.auth.session.CommonUtilsKt.setVisible(imageView, false);
                return Unit.INSTANCE;
            }
            throw null;
        }
        Intrinsics.checkNotNullParameter((View) view, "it");
        ((ChatFragment) this.chat).getViewModel().getMessages().clear();
        ((ChatFragment) this.chat).updateSelectionUi();
        // itemCount is treated as the last valid index, so the loop covers 0 through itemCount
        // inclusive.
        // Positions with no item give null and are skipped.
        int itemCount = ((ChatFragment) this.chat).getMessagesAdapter().getItemCount();
        if (itemCount >= 0) {
            int position = 0;
            while (true) {
                ChatMessageUiModel message = ((ChatFragment) this.chat).getMessagesAdapter().getMessageItem(position);
                if (message != null) {
                    message.setSelected(false);
                }
                if (position == itemCount) {
                    break;
                }
                position++;
            }
        }
        // getText may be null, so the editor is cleared only when it has an Editable.
        AppCompatEditText editor = ((FragmentChatBinding) this.binding).sendMessageEditor;
        Intrinsics.checkNotNullExpressionValue(editor, "sendMessageEditor");
        Editable text = editor.getText();
        if (text != null) {
            text.clear();
        }
        ((ChatFragment) this.chat).resetInputPanel();
        ((ChatFragment) this.chat).getMessagesAdapter().notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
