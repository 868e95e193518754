/*
 * Stand-in for ConvenientBanner (com.bigkoo:convenientbanner, not served by Maven Central): a
 * ViewPager of the pages the holders make, a row of indicator dots, and turning that advances a
 * page every interval and wraps to the first after the last.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.lang.reflect.Field;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL(Gravity.CENTER_HORIZONTAL);

        final int gravity;

        PageIndicatorAlign(int gravity) {
            this.gravity = gravity;
        }
    }

    private final ViewPager pager;
    private final LinearLayout indicator;
    private int[] indicatorIds;
    private long turningTime;
    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (count > 0) {
                // Past the last page this goes back to page 0, sliding across every page in
                // between, and a swipe cannot pass either end; the real ConvenientBanner's looping
                // pager keeps sliding forward onto the first page and can be swiped round in both
                // directions.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            }
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public ConvenientBanner setPages(final CBViewHolderCreator holderCreator, final List<T> data) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                Holder<T> holder = (Holder<T>) holderCreator.createHolder();
                View view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, data.get(position));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        updateIndicator();
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] pageIndicatorIds) {
        indicatorIds = pageIndicatorIds;
        updateIndicator();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | align.gravity;
        indicator.requestLayout();
        return this;
    }

    public ConvenientBanner setPageTransformer(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(true, transformer);
        return this;
    }

    /**
     * Turning here runs until stopTurning is called, and touching the banner neither pauses nor
     * restarts it, unlike the real ConvenientBanner, which stops turning on a press and starts it
     * again on release.
     */
    public ConvenientBanner startTurning(long autoTurningTime) {
        stopTurning();
        turningTime = autoTurningTime;
        postDelayed(turning, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        removeCallbacks(turning);
    }

    /** How long a page slide takes, in ms: ViewPager's own scroller is swapped for one that takes this long. */
    public void setScrollDuration(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            field.set(pager, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void updateIndicator() {
        indicator.removeAllViews();
        if (indicatorIds == null || pager.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            dot.setImageResource(indicatorIds[i == pager.getCurrentItem() ? 1 : 0]);
            indicator.addView(dot);
        }
    }
}
