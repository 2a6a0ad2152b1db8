/*
 * Shows a single text message, taken from the fragment arguments under the MESSAGE key, in the
 * content stub layout.
 */
package app.ui.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.talrilix.school.R;

public class MessageFragment extends Fragment {
   @Override
   public View onCreateView(
         LayoutInflater inflater,
         ViewGroup container,
         Bundle savedInstanceState) {

      // Arguments must be set before the view is created; a missing key gives null, which leaves
      // the text empty.
      String message = getArguments().getString("MESSAGE");

      View result = inflater.inflate(R.layout.content_stub_fragment, container, false);
      ((TextView) result.findViewById(R.id.msg)).setText(message);

      return result;
   }
}
