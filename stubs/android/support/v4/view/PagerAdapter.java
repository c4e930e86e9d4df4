// Stand-in for the Android support library's PagerAdapter (not served by any reachable registry).
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    // Adds the page for position to container and returns the object that stands for it.
    public abstract Object instantiateItem(ViewGroup container, int position);

    /**
     * Abstract here; the real PagerAdapter's default throws when it is not overridden.
     */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    // Called with the page that is now shown.
    public void setPrimaryItem(ViewGroup container, int position, Object object) {}

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
