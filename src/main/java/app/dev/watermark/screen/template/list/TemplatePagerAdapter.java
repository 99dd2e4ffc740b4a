/*
 * Feeds a fixed list of fragments to a ViewPager, with page titles supplied by a caller-provided
 * callback. setFragments swaps in the list and refreshes the pager; getCount and getItem read
 * straight from it.
 */
package app.dev.watermark.screen.template.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TemplatePagerAdapter extends FragmentStatePagerAdapter {

    List<Fragment> fragments = new ArrayList<>();
    TitleProvider titleProvider;

    public interface TitleProvider { String getTitle(int position); }

    public TemplatePagerAdapter(FragmentManager fragmentManager, TitleProvider titleProvider) {
        super(fragmentManager);
        this.titleProvider = titleProvider;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title provider passed to the constructor must be non-null, because every title
        // request goes through it.
        return titleProvider.getTitle(position);
    }

    @Override
    public Fragment getItem(int i) {
        return this.fragments.get(i);
    }

    /**
     * The caller's list is stored as-is, so later changes to it show up in the pager only after
     * another notify.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }

}
