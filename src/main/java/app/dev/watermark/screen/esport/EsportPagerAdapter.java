/*
 * Serves a list of EsportPageFragment objects to the ViewPager, using each fragment's title as its
 * tab label.
 */
package app.dev.watermark.screen.esport;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EsportPagerAdapter extends FragmentPagerAdapter {
    List<EsportPageFragment> fragments = new ArrayList<>();

    public EsportPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Swaps the whole list and notifies the pager. An empty list gives zero pages, and positions
     * index straight into the list.
     */
    public void setFragments(List<EsportPageFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }
}
