package app.ui.pager;

import android.annotation.SuppressLint;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import base.app.util.common.CommonUtils;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import ru.talrilix.school.library.api2.util.Tags;

public class StatePagerAdapter extends PagerAdapter {

	/**
	 * The pending transaction is created lazily by item creation or destruction and committed and
	 * cleared in finishUpdate().
	 */
	public FragmentTransaction curTransaction = null;
	/**
	 * savedStates and fragments are indexed by adapter position, padded with nulls up to the
	 * largest index used.
	 */
	public ArrayList<Fragment.SavedState> savedStates = new ArrayList();
	public ArrayList<Fragment> fragments = new ArrayList();
	public Fragment currentPrimaryItem = null;
	public final ArrayList<Fragment> items = new ArrayList<>();
	public final FragmentManager fragmentManager;
	public final OnCountChangeListener listener;

	public StatePagerAdapter(FragmentManager fragmentManager, OnCountChangeListener listener){
		this.fragmentManager = fragmentManager;
		this.listener = listener;
	}

	@SuppressLint("LongLogTag")
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Objects not tracked in fragments are ignored, so destroying the same object twice is
		// harmless.
		if(!fragments.contains(object)) return;
		int toDelete = fragments.indexOf(object);

		Fragment fragment = (Fragment)object;
		if (curTransaction == null)curTransaction = fragmentManager.beginTransaction();

		//Очистка стейта старого экрана
		while (savedStates.size() <= toDelete) {
			savedStates.add(null);
		}
		// A fragment still present in items stays in fragments, and only its state is saved so it
		// can be recreated. A fragment already dropped from items loses both its slots and is
		// removed from the manager.
		if(items.contains(fragment)){
			if(fragment.isAdded()){
				Fragment.SavedState savedState = fragmentManager.saveFragmentInstanceState(fragment);
				savedStates.set(toDelete, savedState);
			}
			else
				savedStates.set(toDelete, null);
		}
		else{
			// Removing the entry shifts every later position down by one, keeping savedStates
			// aligned with fragments.
			savedStates.remove(toDelete);
			fragments.remove(toDelete);
			curTransaction.remove(fragment);
		}

		notifyListener();
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (curTransaction != null) {
			try {
				// A commit failure is logged and not rethrown, and the transaction is always
				// cleared so the next update starts a fresh one.
				curTransaction.commitNowAllowingStateLoss();
			}
			catch (Exception ex){
				Tags.e("Произошла ошибка при выполенении транзакции экрана ViewPager", ex, "FragmentStatePagerAdapter");
			}

			curTransaction = null;
		}
	}

	/**
	 * Определяет набор фрагментов которые адаптер необходимо отображать.
	 * @return size
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returns POSITION_NONE for a fragment no longer in items, which tells the pager its
		// position has gone.
		int index = items.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}

	@SuppressLint("LongLogTag")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A cached fragment is reused. Its view is reattached only when it is detached from any
		// parent, which prevents adding the same view twice.
		if (fragments.size() > position) {
			Fragment fragment = fragments.get(position);
			if (fragment != null) {
				if(fragment.getView() != null && fragment.getView().getParent() == null){
					container.addView(fragment.getView());
					if (fragment instanceof Reattachable) ((Reattachable)fragment).reattach();
				}
				return fragment;
			}
		}

		if (curTransaction == null) curTransaction = fragmentManager.beginTransaction();

		Fragment fragment = createFragment(position);

		// createFragment returns instances from items, so the same object can already be tracked
		// at another position.
		if(fragments.contains(fragment)){
			//Если фрагмена уже есть в адаптере, то восстановим его во view-pager'е
			if(fragment.getView() != null && fragment.getView().getParent() == null){
				container.addView(fragment.getView());
			}
			return fragment;
		}//Если фрагмент уже прикреплен к адаптеру


		// Saved state is applied only before the fragment is added, since setInitialSavedState is
		// used for fragments that are not yet attached.
		if (savedStates.size() > position) {
			Fragment.SavedState savedState = savedStates.get(position);
			if (savedState != null) fragment.setInitialSavedState(savedState);
		}
		while (fragments.size() <= position) fragments.add(null);
		// New pages start hidden, and setPrimaryItem() later makes the primary page visible.
		fragment.setMenuVisibility(false);
				fragment.setUserVisibleHint(false);
				fragments.set(position, fragment);
				curTransaction.add(container.getId(), fragment);

        notifyListener();
        return fragment;
	}

	/**
	 * Определяет является ли указанное View - Fragment'ом register в адаптере
	 * Вызывается ViewPager'ом для обеспечения корректного отображения фрагментов
	 * @param view View который необходимо проверить
	 * @param o Object указатель на фрагмент в адаптере
	 * @return true, если Fragment == View
	 */
    @Override
    public boolean isViewFromObject(View view, Object o) {
		Fragment fragment = (Fragment) o;
		return fragment.getView() == view;
	}

	@SuppressLint("LongLogTag")
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		if (state != null) {
			Bundle bundle = (Bundle)state;
			bundle.setClassLoader(loader);
			// The "states" array and the "f<index>" keys are the format written by saveState(), and they
			// must stay in step with it.
			Parcelable[] fss = bundle.getParcelableArray("states");
			savedStates.clear();
			fragments.clear();
			if (fss != null) {
				Parcelable[] stateArray = fss;
				int stateCount = fss.length;

				for(int stateIndex = 0; stateIndex < stateCount; ++stateIndex) {
					Parcelable fs = stateArray[stateIndex];
					savedStates.add((Fragment.SavedState)fs);
				}
			}

			Iterator keyIterator = bundle.keySet().iterator();

			while(keyIterator.hasNext()) {
				String key = (String)keyIterator.next();
				// Only keys starting with "f" are treated as fragment entries, and the rest of
				// each key must parse as an int.
				if (key.startsWith("f")) {
					int index = Integer.parseInt(key.substring(1));
					Fragment f = this.fragmentManager.getFragment(bundle, key);
					if (f != null) {
						while(fragments.size() <= index) {
							fragments.add(null);
						}

						f.setMenuVisibility(false);
						fragments.set(index, f);
					}
					else CommonUtils.logWarnConcat("Bad fragment at key ", key, "FragmentStatePagerAdapter");
				}
			}

			notifyListener();
		}

	}

	@Override
	public Parcelable saveState() {
		// Returns null when there is nothing to save, and restoreState() ignores null.
		Bundle state = null;
		if (savedStates.size() > 0) {
			state = new Bundle();
			Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
			savedStates.toArray(fss);
			state.putParcelableArray("states", fss);
		}

		for(int i = 0; i < fragments.size(); ++i) {
			Fragment f = fragments.get(i);
			if (f != null && f.isAdded()) {
				if (state == null) state = new Bundle();
				String key = CommonUtils.concatInt("f", i);
				// Saving requires that each fragment belongs to this adapter's manager; putFragment
				// throws otherwise.
				this.fragmentManager.putFragment(state, key, f);
			}
		}
		return state;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment)object;
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				currentPrimaryItem.setMenuVisibility(false);
				currentPrimaryItem.setUserVisibleHint(false);
			}

			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}

			currentPrimaryItem = fragment;
		}

	}

	@Override
	public void startUpdate(ViewGroup container) {
		// A missing view id, reported as -1, fails fast.
		if (container.getId() == View.NO_ID) throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
	}

	public Fragment createFragment(int position){
		// Returns null for positions past the end of items.
		if (items.size() > position) return items.get(position);
		return null;
	}

	public final void notifyListener(){
		if(listener != null)
			listener.onCountChanged(getCount());
	}

	public void refreshData() {
		// Notifies the pager and every other registered observer.
		notifyDataSetChanged();
		notifyListener();
	}

	public void removeFragment(ViewPager pager, Fragment fragment){
		int toRemoveIndex = items.indexOf(fragment);
		if(toRemoveIndex < 0) return;
		int curItem = pager.getCurrentItem();
		items.remove(fragment);
		// Resetting the adapter makes the pager rebuild its pages against the shortened items
		// list.
		pager.setAdapter(this);
		// When the current page itself is removed, the pager moves back one. When an earlier page
		// is removed, the index shifts down by one to stay on the same page.
		if(curItem == toRemoveIndex){
			if(items.size() > 0)
				pager.setCurrentItem(curItem - 1);
		}
		else{
			int diff = 0;
			if(curItem > toRemoveIndex)
				diff++;
			pager.setCurrentItem(curItem - diff);
		}

		notifyListener();
	}

	/**
	 * Receives getCount() after any change that can alter the page count.
	 */
	public interface OnCountChangeListener{
		void onCountChanged(int count);
	}

}
