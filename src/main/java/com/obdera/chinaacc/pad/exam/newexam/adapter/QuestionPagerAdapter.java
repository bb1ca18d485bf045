/*
 * Feeds a ViewPager with one QuestionFragment per question key, taking the keys from a filtered
 * copy of the full key list. getItem builds the fragments and records them in a position-keyed
 * cache that destroyItem and publishResults clear, so getFragmentAt and getQuestionInfoAt only see
 * live pages. The filter either narrows the current keys to those whose recorded answer has status
 * 4 or restores the full list. It then reloads the mode from the callback and refreshes the pager.
 * getItemPosition forces the pages next to the value given to setCurrentPosition to be rebuilt on
 * each refresh.
 */
package com.obdera.chinaacc.pad.exam.newexam.adapter;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.UserAnswer;
import com.obdera.chinaacc.pad.exam.newexam.ui.fragment.QuestionFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestionPagerAdapter extends FragmentStatePagerAdapter implements Filterable {

    private int mode;
    /**
     * Keys the pager actually shows. The filter replaces this list as a whole, so after filtering
     * it may be a different list object.
     */
    private ArrayList<String> filteredList;
    /**
     * Unfiltered keys, which the default filter branch uses to restore every question.
     */
    private ArrayList<String> fullList;
    /**
     * Page the user is on; getItemPosition treats pages within one of it as stale.
     */
    private int currentPosition;
    /**
     * Fragments created so far, keyed by pager position. destroyItem removes one entry and
     * filtering empties it.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private PagerAdapterCallback provider;
    private int source;

    public QuestionPagerAdapter(FragmentManager fm, ArrayList<String> fullList, int mode, PagerAdapterCallback provider, int source) {
        super(fm);
        this.source = source;
        // A null list becomes empty. Both lists are copies, so later changes to the caller's list
        // do not reach the adapter.
        if (fullList == null) {
            fullList = new ArrayList<>();
        }
        this.provider = provider;
        this.mode = mode;
        this.fullList = new ArrayList<>();
        this.fullList.addAll(fullList);
        this.filteredList = new ArrayList<>();
        this.filteredList.addAll(fullList);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a new fragment and replaces any cached one at this position, so the
        // cache holds the latest instance.
        QuestionFragment fragment = QuestionFragment.newInstance(filteredList.get(position), position, mode, source, provider.getExamConfig());

        if (fragments.get(position) != null) {
            fragments.remove(position);
        }
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return filteredList == null ? 0 : filteredList.size();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    private boolean isNearPosition(int position, int currentPosition) {
        // For example, with current position 5, positions 4, 5 and 6 count as near.
        return Math.abs(position - currentPosition) <= 1;
    }

    @Override
    public int getItemPosition(Object object) {
        int position = ((QuestionFragment) object).getPosition();
        // On notifyDataSetChanged, a distant page that is still in range keeps its fragment.
        // Neighbours of the current page and pages past the new count are dropped and rebuilt with
        // the fresh mode and content.
        if (!isNearPosition(position, currentPosition) && position < getCount()) {
            // 不在当前位置附近且仍在范围内，则返回原值
            return super.getItemPosition(object);
        } else {
            // 当前位置附近或超出总数的页面返回“重载”
            return POSITION_NONE;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    public Fragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    public String getItemAt(int position) {
        return filteredList.get(position);
    }

    public Question getQuestionInfoAt(int position) {
        // Works only while the page's fragment is cached. For a destroyed or never-created page
        // the lookup yields null and the call fails.
        Fragment f = getFragmentAt(position);
        return ((QuestionFragment) f).getQuestionInfo();
    }

    public void updateList(ArrayList<String> list) {
        if (list == null) {
            return;
        }
        // Both lists are reset to the new keys. No refresh is issued here, so the pager shows them
        // only after the caller notifies the adapter.
        fullList.clear();
        fullList.addAll(list);
        filteredList.clear();
        filteredList.addAll(list);
    }

    public ArrayList<String> getFilteredList() {
        return filteredList;
    }

    @Override
    public Filter getFilter() {
        return new QuestionFilter();
    }

    private class QuestionFilter extends Filter {

        @SuppressLint("DefaultLocale")
        @Override
        protected FilterResults performFiltering(CharSequence name) {
            FilterResults results = new FilterResults();
            ArrayList<String> tmpList = new ArrayList<>();
            // Matching ignores case; a null constraint is not handled.
            switch (name.toString().toUpperCase()) {
                case "MIS_QUES"://错题
                    // Scans filteredList rather than fullList, so the result narrows whatever is
                    // shown now. Keys without an entry in the provider's record map are skipped.
                    for (String questionVer : filteredList) {
                        UserAnswer userAnswer = provider.getRecordMap().get(questionVer);
                        if (userAnswer == null) {
                            continue;
                        }
                        if (userAnswer.getStatus()== 4) {
                            tmpList.add(questionVer);
                        }
                    }
                    break;
                default://默认全部
                    tmpList.addAll(fullList);
                    break;
            }
            results.values = tmpList;
            results.count = tmpList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The mode is re-read before the refresh so that rebuilt fragments use the provider's
            // current mode. The cache is emptied because positions now map to different keys.
            mode = provider.getMode();
            //清除缓存
            fragments.clear();
            filteredList = (ArrayList<String>) results.values;
            notifyDataSetChanged();
        }
    }

    public interface PagerAdapterCallback {
        HashMap<String, UserAnswer> getRecordMap();

        int getMode();

        QuestionFragment.QuestionFragmentListener getExamConfig();
    }
}
