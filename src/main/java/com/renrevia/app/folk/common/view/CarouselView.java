/*
 * Shows an auto-advancing image banner for one position's list of image URLs, taken from a map
 * keyed by integer position. A caller installs the map with setmCarouseMap and then calls
 * updateCarouse with a position and a click callback. The public overload picks the list, or a
 * one-page placeholder list when there is none. The private overload rebuilds the indicator row,
 * sets looping, loads the pages into the ConvenientBanner and wires the page-change and click
 * listeners. The page-change listener reads the indicator children back by index, and clicks go to
 * whichever callback was passed last.
 */
package com.renrevia.app.folk.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.renrevia.app.folk.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarouselView extends RelativeLayout {
    /**
     * Drawable resource id handed to every page holder; read from the placeHolder attribute,
     * falling back to the default home placeholder when the attribute is absent.
     */
    public int placeholder;
    private Context ctx;
    ConvenientBanner carouselView;
    LinearLayout indicatorParent;
    TextView descView;
    RelativeLayout ll_indcator_container;
    CarouselItemClickCallBack callBack;
    private View carouselContainer;
    /**
     * Starts empty, so any position looked up before setmCarouseMap is called yields null and
     * therefore the placeholder page.
     */
    private Map<Integer, List<String>> mCarouseMap = new HashMap<>();


    /**
     * Only the two-argument constructor inflates the layout and binds the child views; this one
     * leaves those fields null.
     */
    public CarouselView(Context context) {
        super(context);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_carousel, this);
        carouselContainer = findViewById(R.id.rl_carousel);
        carouselView = (ConvenientBanner) findViewById(R.id.vp_carousel);
        descView = (TextView) findViewById(R.id.tv_carousel);
        indicatorParent = (LinearLayout) findViewById(R.id.ll_indicator);
        ll_indcator_container = (RelativeLayout) findViewById(R.id.ll_indcator_container);
        // Removes any background the inflated layout gave the indicator container.
        ll_indcator_container.setBackground(null);
        obtainAttributes(context, attrs);

        // ctx is assigned after inflation and is used later to inflate the indicator items.
        ctx = context;


    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CarouselView);
        placeholder = ta.getResourceId(R.styleable.CarouselView_placeHolder, R.drawable.icon_home_default_place);
        // The platform requires a TypedArray to be recycled once its values have been read.
        ta.recycle();

    }

    /**
     * Returns null both for a missing key and for a key mapped to null.
     */
    private List<String> getCarousesAt(int position) {
        return mCarouseMap.containsKey(position) ? mCarouseMap.get(position) : null;
    }


    public void setmCarouseMap(Map<Integer, List<String>> mCarouseMap) {
        this.mCarouseMap = mCarouseMap;
    }

    public void updateCarouse(int position, CarouselItemClickCallBack carouselCallBack) {
        callBack = carouselCallBack;
        List<String> carouses = getCarousesAt(position);
        boolean carouseEmpty = true;
        // A null list and an empty list are both treated as empty.
        if (carouses != null && carouses.size() > 0) carouseEmpty = false;
        if (!carouseEmpty) {
            carouselContainer.setVisibility(View.VISIBLE);
            updateCarouse(indicatorParent, carouselView, descView, carouses);
        } else {
            // no data: show a single placeholder page
            List<String> nullCarouse = new ArrayList<>();
            // A single empty string gives the banner exactly one page, drawn by a holder built
            // with placeholder; with one item the private overload hides the indicator row and
            // turns looping off.
            nullCarouse.add("");
            carouselContainer.setVisibility(View.VISIBLE);
            updateCarouse(indicatorParent, carouselView, descView, nullCarouse);
        }
    }

    private void updateCarouse(LinearLayout indicatorParent, ConvenientBanner carouselView, TextView descView, final List<String> carouses) {
        // The parent is captured up front because pages and listeners are installed only when the
        // banner sits inside a ViewGroup.
        ViewParent viewParent = carouselView.getParent();
        // Dots from an earlier call are cleared so the dot count always equals the current list
        // size; for example, 3 URLs followed by the placeholder list ends with 1 dot, not 4.
        indicatorParent.removeAllViews();
        if (carouses != null && carouses.size() > 0) {
            for (int i = 0; i < carouses.size(); i++) {
                View indicatorView = LayoutInflater.from(ctx).inflate(R.layout.news_indicator_item_rect2, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.news_indicator_item_margin_left);
                indicatorView.setLayoutParams(params);
                // Only the first dot starts selected; the page-change listener moves the selection
                // after that.
                if (i == 0) {
                    indicatorView.setSelected(true);
                }
                indicatorParent.addView(indicatorView);
            }
        }
        // Looping and visible dots need at least two pages; a single page, including the
        // placeholder, hides the dots and stops looping.
        if (carouses != null && carouses.size() > 1) {
            indicatorParent.setVisibility(View.VISIBLE);
            carouselView.setCanLoop(true);
        } else {
            indicatorParent.setVisibility(View.GONE);
            carouselView.setCanLoop(false);
        }

        if (viewParent != null && viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).setVisibility(View.VISIBLE);
            carouselView.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView(placeholder);
                        }
                    }, carouses);
            // Pages advance automatically every 7,000 ms.
            carouselView.startTurning(7 * 1000);
            carouselView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    int size = carouses.size();
                    // Dot i is selected exactly when i equals the reported page position; a
                    // position at or beyond the dot count leaves no dot selected.
                    for (int i = 0; i < indicatorParent.getChildCount(); i++) {
                        View chilrenView = indicatorParent.getChildAt(i);
                        if (i == position) {
                            chilrenView.setSelected(true);
                        } else {
                            chilrenView.setSelected(false);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            carouselView.setPointViewVisible(true);
            carouselView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Forwards the page index to the callback stored by the most recent
                    // updateCarouse call, since each call replaces it.
                    callBack.onItemClick(position);
                }
            });
        }
    }


    public interface CarouselItemClickCallBack {
        public void onItemClick(int position);
    }
}
