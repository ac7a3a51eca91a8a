/*
 * setFragment appends a fragment and its title to two parallel lists, and getItem, getCount and
 * getPageTitle read them by position. Pages are added before the adapter is set on the pager; a
 * later add needs notifyDataSetChanged, which PagerAdapter requires whenever the count changes.
 */
package user.khedmat.online.Adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a freelancer's profile: each fragment with the title its tab shows.
 */
public class FreelancerInfoTabViewViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public FreelancerInfoTabViewViewPagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public void setFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
