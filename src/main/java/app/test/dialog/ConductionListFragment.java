/*
 * Dialog fragment that lists every current lesson conduction with its template id, calendar lesson
 * id and state history. onCreateView builds a plain ListView with a title header and a
 * ConductionAdapter, and that adapter becomes the Refresher the base class updates. The adapter
 * holds its own copy of the manager's conductions, taken when it is built and on each refresh. The
 * rows therefore change only when refresh runs.
 */
package app.test.dialog;

import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.lesson.lifecycle.LessonConductionManager;

import java.util.ArrayList;
import java.util.List;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class ConductionListFragment extends ConductionDialogFragment {

    /**
     * Null until onCreateView runs, so getRefresher returns null before then.
     */
    public ConductionAdapter adapter;


    @Override
    public ConductionDialogFragment.Refresher getRefresher() {
        return adapter;
    }


    public static class ConductionAdapter extends BaseAdapter implements Refresher {
        /**
         * Stays empty if no manager exists when the adapter is built.
         */
        public List<LessonConduction> conductions = new ArrayList<>();


        public ConductionAdapter() {
            LessonConductionManager man = LessonConductionManager.getInstance();
            if (man != null) {
                conductions = new ArrayList<>(man.getAllConductions());
            }
        }


        /**
         * Without a manager, the old copy is kept and no redraw happens.
         */
        public void refresh() {
            LessonConductionManager man = LessonConductionManager.getInstance();
            if (man != null) {
                conductions = new ArrayList<>(man.getAllConductions());
                notifyDataSetChanged();
            }
        }


        public class ViewHolder {
            public final TextView idView;
            public final TextView historyView;


            public ViewHolder(View view) {
                idView = view.findViewById(R.id.tv_ids);
                historyView = view.findViewById(R.id.tv_history);
            }
        }


        @Override
        public int getCount() {
            return conductions.size();
        }


        @Override
        public Object getItem(int pos) {
            return conductions.get(pos);
        }


        @Override
        public long getItemId(int pos) {
            // The conduction's instantiation index serves as the row id.
            return conductions.get(pos).getInstantiationIndex();
        }


        @Override
        public View getView(int pos, View view, ViewGroup itemParent) {
            View vi = view;
            // Rows are recycled, so a new view is inflated and tagged with a ViewHolder only when
            // no old view is passed in.
            if (vi == null) {
                vi = LayoutInflater.from(itemParent.getContext()).inflate(R.layout.conductions_dialog_list_item, itemParent, false);
                vi.setTag(new ViewHolder(vi));
            }

            final LessonConduction lc = conductions.get(pos);
            final ViewHolder h = (ViewHolder)vi.getTag();
            // For example, template 12 and calendar lesson 34 show as "12 - 34".
            h.idView.setText(lc.getLessonTemplateId() + " - " + lc.getCalendarLessonId());
            final StringBuilder sb = new StringBuilder();
            // Joins the first element of each history pair, e.g. states A, B, C become "A ->", "B
            // ->" and "C" on three lines.
            for (Pair p : lc.getStateHistory()) {
                if (sb.length() > 0) {
                    sb.append(" ->\n");
                }
                sb.append(p.first);
            }
            h.historyView.setText(sb.toString());

            return vi;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built in code, with 20 px padding on the left, right and bottom.
        final ListView rootView = new ListView(getActivity());
        rootView.setPadding(20, 0, 20, 20);
        rootView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT));

        final TextView tv = new TextView(getActivity());
        tv.setTextSize(40);
        tv.setGravity(Gravity.CENTER);
        // Opaque black in ARGB.
        tv.setTextColor(0xFF000000);
        tv.setText(R.string.current_conductions);
        // The header takes ListView position 0, so list positions are one more than adapter
        // positions.
        rootView.addHeaderView(tv);
        adapter = new ConductionAdapter();
        rootView.setAdapter(adapter);
        setCancelable(true);

        return rootView;
    }
}
