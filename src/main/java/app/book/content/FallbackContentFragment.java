package app.book.content;

/**
 * Content fragment used where the device is not a tablet: the same maximized WebView page,
 * with the close button that MaximizeContentFragment shows for FRONT entries.
 */
public class FallbackContentFragment extends MaximizeContentFragment {
}
