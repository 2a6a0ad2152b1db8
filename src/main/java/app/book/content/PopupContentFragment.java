/*
 * Book content fragment shown as a popup. It inflates its own layout, wires the close button and
 * the background view to close and hide listeners, and marks every file params it creates as
 * in-dialog. getWebView returns the layout's container view rather than a WebView.
 */
package app.book.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.talrilix.school.R;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.book_content.model.ContentFileParams;

public class PopupContentFragment extends BookContentFragment {

    /**
     * Clicking this background area runs the hide listener, not the close listener.
     */
    public View backgroundView;
    public View closeButton;
    /**
     * Null until onViewCreated has looked up the button, and getRetryButton returns it as is.
     */
    public View retryButton;
    public View containerView;

    @Override
    public View getRetryButton() {
        return retryButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_content_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // All views and listeners are set up before super.onViewCreated runs, so the getters
        // already return them during the base setup.
        containerView = view.findViewById(R.id.webViewContainer);
        closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new ControlsCloseClickListener(this));
        backgroundView = view.findViewById(R.id.backgroundView);
        backgroundView.setOnClickListener(new ControlsHideClickListener(this));
        retryButton = view.findViewById(R.id.btn_retry);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public ContentFileParams createFileParams(ContentEntry file) {
        // The base class builds the params first. This override only sets the in-dialog flag
        // before returning them.
        ContentFileParams fileParams = super.createFileParams(file);
        fileParams.setInDialog(true);
        return fileParams;
    }

    @Override
    public View getWebView() {
        return containerView;
    }
}
