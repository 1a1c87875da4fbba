/*
 * Shows the same kind of banner as CarouselView, but each page comes from an article bean: its
 * resource path is the image and, when titles are on, its title fills the text view. Attributes
 * read once at construction set the placeholder, the indicator layout and alignment (centered or
 * right), and whether titles appear. updateCarouse looks up the list for a position in the map set
 * by setmCarouseMap and hides the whole container when the list is empty. Otherwise it rebuilds
 * the indicators and maps articles to image paths for the banner. It then installs listeners that
 * keep the selected dot and the title in step with the current page.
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
import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarouselViewNew extends RelativeLayout {
    int placeholder;
    /**
     * Value 1 selects the centered rect indicator and 2 the right-aligned indicator; any other
     * value keeps the rect layout and adds no alignment rule.
     */
    int indicatorStyle = 1;
    /**
     * Set from the indicatorTitle attribute; when true, the indicator container gets a gradient
     * and the text view shows the current article's title.
     */
    boolean hasTitle=false;
    private static final int STYLE_CENTER = 1;
    private static final int STYLE_RIGHT = 2;
    private Context ctx;
    ConvenientBanner carouselView;
    LinearLayout indicatorParent;
    TextView descView;
    RelativeLayout ll_indcator_container;
    CarouselItemClickCallBack callBack;
    private View carouselContainer;
    private Map<Integer, List<ArticlesBean>> mCarouseMap = new HashMap<>();


    public CarouselViewNew(Context context) {
        super(context);
    }

    public CarouselViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_carousel, this);
        carouselContainer = findViewById(R.id.rl_carousel);
        carouselView = (ConvenientBanner) findViewById(R.id.vp_carousel);
        descView = (TextView) findViewById(R.id.tv_carousel);
        indicatorParent = (LinearLayout) findViewById(R.id.ll_indicator);
        ll_indcator_container = (RelativeLayout) findViewById(R.id.ll_indcator_container);
        // Unlike CarouselView, the container background is not cleared here, because updateCarouse
        // sets or clears it on every update.
        obtainAttributes(context, attrs);

        ctx = context;


    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CarouselView);
        placeholder = ta.getResourceId(R.styleable.CarouselView_placeHolder, R.drawable.icon_home_default_place);
        indicatorStyle = ta.getInt(R.styleable.CarouselView_indicatorStyle, STYLE_CENTER);
        hasTitle = ta.getBoolean(R.styleable.CarouselView_indicatorTitle, false);
        ta.recycle();
    }

    private List<ArticlesBean> getCarousesAt(int position) {
        return mCarouseMap.containsKey(position) ? mCarouseMap.get(position) : null;
    }


    public void setmCarouseMap(Map<Integer, List<ArticlesBean>> mCarouseMap) {
        this.mCarouseMap = mCarouseMap;
    }

    public void updateCarouse(int position, CarouselItemClickCallBack carouselCallBack) {
        callBack = carouselCallBack;
        List<ArticlesBean> carouses = getCarousesAt(position);
        boolean carouseEmpty = true;
        if (carouses != null && carouses.size() > 0) carouseEmpty = false;
        if (!carouseEmpty) {
            carouselContainer.setVisibility(View.VISIBLE);
            updateCarouse(indicatorParent, carouselView, descView, carouses);
        } else {
            // There is no placeholder page here: an empty or missing list hides the banner
            // entirely, and the pages and listeners from any earlier call stay as they were.
            carouselContainer.setVisibility(View.GONE);
        }
    }

    private void updateCarouse(LinearLayout indicatorParent, ConvenientBanner carouselView, TextView tv,final List<ArticlesBean> carouses) {
        ViewParent viewParent = carouselView.getParent();
        indicatorParent.removeAllViews();
        if (carouses != null && carouses.size() > 0) {
            for (int i = 0; i < carouses.size(); i++) {
                int layoutId = R.layout.news_indicator_item_rect2;
                // The alignment rule is added to the indicator row's RelativeLayout params on
                // every pass; adding the same rule again changes nothing, and since indicatorStyle
                // is fixed after construction only one kind of rule is ever added.
                if (indicatorStyle == STYLE_CENTER) {
                    layoutId = R.layout.news_indicator_item_rect2;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicatorParent.getLayoutParams();
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else if (indicatorStyle == STYLE_RIGHT) {
                    layoutId = R.layout.news_indicator_item;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicatorParent.getLayoutParams();
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                // Inflated with a null parent, so the layout params are set explicitly just below.
                View indicatorView = LayoutInflater.from(ctx).inflate(layoutId, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.news_indicator_item_margin_left);
                indicatorView.setLayoutParams(params);
                if (i == 0) {
                    indicatorView.setSelected(true);
                }
                indicatorParent.addView(indicatorView);
            }
        }
        if (carouses != null && carouses.size() > 1) {
            indicatorParent.setVisibility(View.VISIBLE);
            carouselView.setCanLoop(true);
        } else {
            indicatorParent.setVisibility(View.GONE);
            carouselView.setCanLoop(false);
        }
        // With titles on, the first article's title is shown right away, before any page change;
        // with titles off, only the background is cleared and the text view's visibility is left
        // as it was.
        if(hasTitle&&carouses.size()>0){
            ll_indcator_container.setBackgroundResource(R.drawable.bg_000000_gradient);
            tv.setVisibility(VISIBLE);
            tv.setText(carouses.get(0).getTitle());
        }else{
            ll_indcator_container.setBackground(null);
        }
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).setVisibility(View.VISIBLE);
            carouselView.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            return new NetworkImageHolderView(placeholder);
                        }
                    }, getCarouselUrl(carouses));
            carouselView.startTurning(7 * 1000);
            carouselView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The bounds check guards the title lookup; for example, with 3 articles a
                    // reported position of 3 leaves the title unchanged.
                    if(carouses.size()>position&&hasTitle){
                        tv.setVisibility(VISIBLE);
                        tv.setText(carouses.get(position).getTitle());
                    }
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
                    // The click reports the page index to the callback stored by the latest
                    // updateCarouse call.
                    callBack.onItemClick(position);
                }
            });
        }
    }

    /**
     * Maps articles to image paths in order and returns null for a null list. Every article
     * contributes an entry, whatever getResourcePath returns, so the page count equals the article
     * count.
     */
    private List<String> getCarouselUrl(List<ArticlesBean> carouses) {
        List<String> url=null;
        if(carouses!=null){
            url=new ArrayList<>();
            for(ArticlesBean articlesBean:carouses){
                url.add(articlesBean.getResourcePath());
            }
        }
        return url;
    }

    public interface CarouselItemClickCallBack {
        public void onItemClick(int position);
    }
}
