/*
 * Pages through a list of image names in a ViewPager, one page per entry. Each page loads its
 * image through ImageLoaderHelper, with ".jpg" appended to the name and two drawable ids passed
 * along. Each page view is also its key: it is added to the pager when created and removed by
 * identity when destroyed.
 */
package user.khedmat.online.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import user.khedmat.online.Helper.ImageLoaderHelper;
import user.khedmat.online.R;

public class SlideImageAdapter extends PagerAdapter {
private ArrayList<String> files;
private LayoutInflater layoutInflater;
private Context context;


public SlideImageAdapter(ArrayList<String> files, Context context) {
        this.files = files;
        this.context = context;
        }

@Override
public int getCount() {
        // One page per name, so an empty list gives a pager with no pages.
        return files.size();
        }

@Override
public boolean isViewFromObject(View view, Object object) {
        return view == object;
        }

@Override
public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.slide_image_show, null);

        ImageView imageView = view.findViewById(R.id.imageView);
        // setting the image in the imageView
        ImageLoaderHelper.loadImage(imageView, files.get(position) + ".jpg", R.drawable.ic_loader, R.drawable.ic_no_photo);

        // Adding the View
        ((ViewPager) container).addView(view, 0);
        return view;
        }

@Override
public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        }
}
