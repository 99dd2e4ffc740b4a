/*
 * Supplies a ViewPager with StickerChildFragment pages from a list and titles each page by
 * translating the fragment's category. setFragments swaps in the caller's list and refreshes the
 * pager.
 */
package app.dev.watermark.screen.sticker.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.dev.watermark.screen.sticker.StickerChildFragment;
import app.dev.watermark.util.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    List<StickerChildFragment> fragments = new ArrayList();

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    public StickerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public StickerChildFragment getItem(int position) {
        // An index outside the list returns null instead of throwing.
        try {
            return this.fragments.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    public void setFragments(List<StickerChildFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getItem, an out-of-range position throws here.
        return LanguageUtil.getTranslation(this.fragments.get(position).category);
    }
}
