/*
 * addFragment appends each page and its title to two parallel lists read by position.
 * FragmentPagerAdapter keeps each page's fragment once it is created.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT holds every page but the shown one at STARTED, so only the
 * current step gets onResume.
 */
package user.khedmat.online.Adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the request steps, in the order they are added, each with its title.
 */
public class RegisterLevelAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public RegisterLevelAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment, String title) {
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
