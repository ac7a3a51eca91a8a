/*
 * Feeds a ViewPager with four fixed pages, each its own layout chosen by position. Each page is
 * inflated without a parent, added to the pager, and returned as its own key, so isViewFromObject
 * compares identity and destroyItem removes that same view. Private helpers save a head id and a
 * head name to the default shared preferences and then open CategoryActivity. Another helper
 * starts a circular reveal on a given view.
 */
package user.khedmat.online.Adapters;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import user.khedmat.online.Activitys.CategoryActivity;
import user.khedmat.online.Helper.CirculeRevealHelper;
import user.khedmat.online.R;
import user.khedmat.online.Utilities.Constants;

public class SlideBaseServicesListAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private int fragmetId;

    public SlideBaseServicesListAdapter(Context context) {
        this.context = context;
    }

    public SlideBaseServicesListAdapter(Context context, int fragmetId) {
        this.context = context;
        this.fragmetId = fragmetId;
    }

    @Override
    public int getCount() {
        // Fixed at four, one per page layout in instantiateItem.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key, so this is an identity check.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // inflating the page layout for this position
        View view = null;
        // A position outside 0 to 3 would leave view null; getCount keeps positions inside that
        // range.
        if (position == 0) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.slide_base_services_list_one, null);
        } else if (position == 1) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.slide_base_services_list_two, null);
        } else if (position == 2) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.slide_base_services_list_three, null);
        } else if (position == 3) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.slide_base_services_list_four, null);
        }

        // Adding the View
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    private void setCirculeReveal(View view) {
        // Passes two color resources and the point 100, 100 to CirculeRevealHelper, then starts it
        // with init.
        new CirculeRevealHelper(view, R.color.lightColor, R.color.whiteColor)
                .position(100, 100)
                .init();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    private void loadTackFragment(int position, String key) {
        // Both values are written before the activity starts. apply updates the in-memory
        // preferences at once, so the new activity reads them.
        putHeadId(position);
        putHeadName(key);
        Intent intent = new Intent(context, CategoryActivity.class);
        context.startActivity(intent);
    }

    private void putHeadId(int position) {
        // The page position is saved under SHARED_HEAD_ID and replaces any earlier value.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putInt(Constants.SHARED_HEAD_ID, position).apply();
    }

    private void putHeadName(String key) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(Constants.SHARED_HEAD_NAME, key).apply();
    }
}
