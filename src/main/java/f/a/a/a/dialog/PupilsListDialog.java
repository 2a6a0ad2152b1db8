/*
 * Shows a dialog listing the names passed in the fragment arguments under the key "PupilsNames".
 * onCreateDialog turns each name into a PupilItem and hands the list to a PupilsAdapter on the
 * ListView of the inflated layout. It then wraps that layout in an AlertDialog.
 */
package f.a.a.a.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.lesson.modal.UiUtils;

import java.util.ArrayList;
import java.util.List;

import ru.talrilix.school.R;

/**
 * Диалоговое окно списка учеников
 */
public class PupilsListDialog extends androidx.fragment.app.DialogFragment {

	public static final String TAG = PupilsListDialog.class.getName();
	public static class PupilItem{

		public final String name;

		public PupilItem(String name) {
			this.name = name;
		}
	}

    /**
     * Inner adapter that reads straight from the list it is given; each row shows one item's name.
     */
    public class PupilsAdapter extends BaseAdapter {

		public final List<PupilItem> items;

		public PupilsAdapter(List<PupilItem> items) {
			this.items = items;
		}

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the positions, so an item's id changes if its position does.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A recycled row is reused as it is and only its text is replaced. A new row is
            // inflated against parent without being attached, since ListView attaches rows itself.
            view = (convertView != null) ? convertView : UiUtils.getLayoutInflater().inflate(R.layout.pupil_answered_view, parent, false);

            ((TextView)view.findViewById(R.id.tv_pupilName)).setText(items.get(position).name);

            return view;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // получаем список ответивших
        Bundle arguments = getArguments();
        // With no arguments bundle the list is empty, so the dialog opens with no rows.
        ArrayList<String> pupilsList =  arguments != null ? arguments.getStringArrayList("PupilsNames") : new ArrayList<String>();

        // создаём диалог.
        @SuppressLint("InflateParams") View view = UiUtils.getLayoutInflater().inflate(R.layout.pupils_list, null);

        List<PupilItem> items = new ArrayList<>();
        for (String s : pupilsList) {
            items.add(new PupilItem(s));
        }

        ListView lvPupils = view.findViewById(R.id.lvPupils);

        lvPupils.setAdapter(new PupilsAdapter(items));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        AlertDialog result = builder.create();

        // A tap outside the dialog cancels it.
        result.setCanceledOnTouchOutside(true);

        return result;
    }

}
