/*
 * Pages through a fixed set of five wallpaper drawables. It builds one padded, centred ImageView
 * per page when the pager asks for it and removes that view when the page is destroyed.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.melteza.mobilesecurity2g.R;

class WallpaperPagerAdapter extends PagerAdapter {

    final KidsGuardHome home;

    private ImageView[] imageViews = null;
    private int[] wallpapers = {
            R.drawable.wallpaper_neutral_1,
            R.drawable.wallpaper_neutral_2,
            R.drawable.wallpaper_neutral_3,
            R.drawable.wallpaper_boys_1,
            R.drawable.wallpaper_girls_1
    };


    WallpaperPagerAdapter(KidsGuardHome home){
        this.home = home;
    }

    @Override
    public int getCount() {
        return this.wallpapers.length;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // The page key returned by instantiateItem is the ImageView itself, so a view matches only
        // its own page, by identity.
        return view == (ImageView) object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int pos) {
        Context context = this.home.getApplicationContext();
        ImageView imageView = new ImageView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_medium);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The view is added to the container before it is returned, as PagerAdapter expects of
        // instantiateItem.
        container.addView(imageView);
        // pos indexes wallpapers directly and is valid from 0 to getCount() - 1.
        imageView.setImageDrawable(this.home.getResources().getDrawable(this.wallpapers[pos]));
        return imageView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int pos, final Object object) {
        container.removeView((ImageView) object);
    }
}
