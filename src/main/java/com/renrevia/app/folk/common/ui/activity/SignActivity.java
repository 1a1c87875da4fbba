/*
 * Shows a daily sign-in strip of dates, a list of ways to earn points, a news marquee and a prize
 * wheel, and runs one lottery spin at a time against the server. onCreate builds the date strip,
 * sizes the wheel after layout and calls getSignAndPanData, whose reply sets the remaining points,
 * the spin count lastChance, the award list and recordId. A spin (rotation) picks its target slot
 * from the awards' picked flags. The wheel's end listener then shows the prize dialog and calls
 * onLuckEnd, which reports recordId and refreshes the same state. Award icons load on background
 * threads and repaint the wheel on the UI thread, and awardsBeanList is guarded by the activity's
 * monitor.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddPointAdapter;
import com.renrevia.app.folk.common.adapter.HorizontalListviewAdapter;
import com.renrevia.app.folk.common.bean.AwardsBean;
import com.renrevia.app.folk.common.bean.SginBean;
import com.renrevia.app.folk.common.bean.SignDay;
import com.renrevia.app.folk.common.luckpanViews.LuckPanLayout;
import com.renrevia.app.folk.common.luckpanViews.RotatePan;
import com.renrevia.app.folk.common.luckpanViews.Util;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.LuckNotifyParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.result.LuckNotifyResult;
import com.renrevia.app.folk.common.net.result.SignResult;
import com.renrevia.app.folk.common.ui.view.MarqueeView.MarqueeView;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;

@EActivity
public class SignActivity extends BaseActivity {

    @ViewById
    RecyclerView rv_signDay;
    @ViewById
    ListView lv_AddPoint;
    @ViewById
    ImageView iv_done;
    @ViewById
    TextView tv_point;
    @ViewById
    TextView tv_restChange;

    HorizontalListviewAdapter rvAdapter;

    /**
     * Twenty-one dates built in initListViews; index 7 is today.
     */
    private List<SignDay> data;
    private List<String> pointData;
    private AddPointAdapter adapter;

    private LuckPanLayout luckPanLayout;
    private RotatePan rotatePan;
    private ImageView goBtn;
    private String[] strs = {"华为手机", "谢谢惠顾", "iPhone 6s", "mac book", "魅族手机", "小米手机"};
    /**
     * Award slots in wheel order. The wheel end listener indexes into this list by position, and
     * setLuckPanDate swaps the whole list under the activity's lock because icon downloads write
     * into it from background threads.
     */
    private List<AwardsBean> awardsBeanList = new ArrayList<>();

    MarqueeView MV_text;

    /**
     * Server id that onLuckEnd sends to report the spin; it is replaced by each sign or notify
     * reply.
     */
    private int recordId;
    /**
     * Spins left, computed as bonusAvailable / bonusCost with integer division, e.g. 250 points at
     * a cost of 100 gives 2; rotation refuses to spin while this is zero or less.
     */
    private int lastChance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        setTitleText(getResources().getString(R.string.credits));
        initListViews();
        luckPanLayout = (LuckPanLayout) findViewById(R.id.luckpan_layout);

        luckPanLayout.startLuckLight();

        rotatePan = (RotatePan) findViewById(R.id.rotatePan);
        goBtn = (ImageView) findViewById(R.id.go);
        // When the wheel stops, re-enable the go button, set the light delay back to 500 (it is
        // 100 during a spin), show the prize for the landed slot and report the spin to the
        // server.
        rotatePan.setAnimationEndListener(new RotatePan.AnimationEndListener() {
            @Override
            public void endAnimation(int position) {
                goBtn.setEnabled(true);
                luckPanLayout.setDelayTime(500);
                showAwaderDailog(awardsBeanList.get(position).getTitle(), awardsBeanList.get(position).getPrice());
                onLuckEnd();
            }
        });

        // Size the wheel to 4/5 of the shorter screen side once the window is laid out
        luckPanLayout.post(new Runnable() {
            @Override
            public void run() {
                int h = getWindow().getDecorView().getHeight();
                int w = getWindow().getDecorView().getWidth();
                // Runs after layout so the decor view has real sizes. Example: a 1080x1920 window
                // gives ww = 1080, so the layout side is 864 px minus twice 10 dp, and the pan
                // inside it is smaller by twice 20 dp; both are square.
                int ww = Math.min(w, h);
                int hei = ww * 4 / 5 - Util.dip2px(SignActivity.this, 10) * 2;
                hei = hei / 2;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) luckPanLayout.getLayoutParams();
                layoutParams.width = ww * 4 / 5 - Util.dip2px(SignActivity.this, 10) * 2;
                layoutParams.height = layoutParams.width;
                luckPanLayout.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) rotatePan.getLayoutParams();
                l.height = layoutParams.width - Util.dip2px(SignActivity.this, 20) * 2;
                l.width = layoutParams.width - Util.dip2px(SignActivity.this, 20) * 2;
                rotatePan.setLayoutParams(l);
                getWindow().getDecorView().requestLayout();
            }
        });

        // Until this reply arrives lastChance is 0, so a tap on go only shows the no-points toast.
        getSignAndPanData();
    }


    /**
     * Prize dialog where a price of 0 means no prize. In that case the positive button spins again
     * through rotation, which still checks lastChance; a real prize opens ChangeActivity_ instead.
     * The negative button only closes the dialog.
     */
    private void showAwaderDailog(String content, int price) {
        String message = "";
        String title = "提示";

        if (price == 0) {
            message = "太可惜了！" + "红包与您擦肩而过...";
        } else {
            message = "恭喜您抽中了" + content + "!在\"我的积分\"——\"我的兑换卷\"里查看";
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // App values 0, 1 and 3 get the alternate round icon; 2 and any other value get the
        // default one.
        int app = Utils.getApp();
        if (app == 2) {
            alertDialog.setIcon(R.mipmap.ic_launcher_round);
        } else if (app == 0) {
            alertDialog.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (app == 1) {
            alertDialog.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (app == 3) {
            alertDialog.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else {
            alertDialog.setIcon(R.mipmap.ic_launcher_round);
        }

        alertDialog.setPositiveButton((price == 0) ? "再试一次" : "立即前往", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (price != 0) {
                    ChangeActivity_.intent(SignActivity.this).start();
                } else {
                    rotation(goBtn);
                }
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton((price == 0) ? "取消" : "一会再说", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();

    }

    /**
     * Loads the sign-in and lottery state. On status 1 it updates the labels, lastChance, the
     * awards, recordId and the marquee; a failed request changes nothing.
     */
    void getSignAndPanData() {
        Call<SignResult> call = userBiz.signStart(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<SignResult>(this, call) {
            @Override
            public void onSuccessRequest(SignResult result) {
                if (result != null && result.getStatus() == 1) {
                    if (result.getData().getSignupStatus() == 1) {
                        ((TextView) findViewById(R.id.tv_done)).setText("完成");
                    } else {
                        ((TextView) findViewById(R.id.tv_done)).setText("完成");
                    }
                    // Integer division: any points left over below one spin's cost are dropped.
                    lastChance = result.getData().getLuckyDraw().getBonusAvailable() / result.getData().getLuckyDraw().getBonusCost();

                    iv_done.setImageDrawable(getResources().getDrawable(R.drawable.icon_d_kk));
                    tv_point.setText("剩余积分  " + result.getData().getLuckyDraw().getBonusAvailable());
                    tv_restChange.setText("还能抽" + lastChance + "次");

                    // Awards must be set before any spin; setLuckPanDate also starts the icon
                    // downloads.
                    setLuckPanDate(result.getData().getLuckyDraw().getAwards());
                    recordId = result.getData().getLuckyDraw().getNextRecordId();
                    setMVdata(result.getData().getLatestRecords());


                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<SignResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {
            }
        });

    }

    /**
     * Each record becomes one marquee line of user name, phone number and item name; an empty list
     * starts the marquee with no lines.
     */
    void setMVdata(List<SginBean.LatestRecordsEntity> datas) {
        MV_text = (MarqueeView) findViewById(R.id.MV_mag);
        MV_text.setTextColor(getResources().getColor(R.color.c333333));
        MV_text.setTextSize(12);
        List<String> info = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            info.add(datas.get(i).getUserName() + "   " + datas.get(i).getCellNumber() + "  " + datas.get(i).getItemName());
        }
        MV_text.startWithList(info);
    }

    /**
     * The new list replaces the old one under the activity's lock, so a background returnBitMap
     * never sees a half-swapped list. One download per award is then started with that award's
     * index.
     */
    void setLuckPanDate(List<AwardsBean> datalist) {
        synchronized (this) {
            awardsBeanList.clear();
            awardsBeanList = datalist;
        }
        for (int i = 0; i < datalist.size(); i++) {
            returnBitMap(datalist.get(i).getIcon(), i);
        }
    }

    /**
     * Downloads one icon over HTTP on a background thread (through SignActivity_). A bad URL or an
     * I/O error leaves the bitmap null, and that null is still stored. The bitmap is stored only
     * if the slot still exists and still has the same icon URL, so a download that finishes after
     * the list was replaced is dropped.
     */
    @Background
    public void returnBitMap(String url, int position) {
        URL myFileUrl;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            myFileUrl = null;
        }
        if (myFileUrl != null) {
            try {
                HttpURLConnection conn = (HttpURLConnection) myFileUrl
                        .openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        synchronized (this) {
            if (position < awardsBeanList.size() && TextUtils.equals(url, awardsBeanList.get(position).getIcon())) {
                awardsBeanList.get(position).setBitmap(bitmap);
            }
        }
        // The repaint is posted to the UI thread because this method runs in the background.
        invalidateRotatePan();
    }

    @UiThread
    void invalidateRotatePan() {
        rotatePan.setAwardsBean(awardsBeanList);
        rotatePan.invalidate();
    }

    /**
     * Starts a spin if at least one is left. The target is the last award with picked == 1, or -1
     * when there is none. lastChance is cleared so further taps show the toast until onLuckEnd's
     * reply sets a fresh count.
     */
    public void rotation(View v) {
        if (lastChance <= 0) {
            showNoChanceDailog();
            return;
        }
        lastChance = 0;

        int index = -1;
        for (int i = 0; i < awardsBeanList.size(); i++) {
            if (awardsBeanList.get(i).getPicked() == 1) {
                index = i;
            }
        }

        rotatePan.startRotate(index);
        luckPanLayout.setDelayTime(100);
        // Stays disabled until the end listener re-enables it, so a second spin cannot start
        // during the animation.
        goBtn.setEnabled(false);

        // After the spin starts, zero-price slots are marked picked and all others unpicked, so if
        // no fresh list arrives the next spin targets the last zero-price slot.
        for (int i = 0; i < awardsBeanList.size(); i++) {
            if (awardsBeanList.get(i).getPrice() == 0) {
                awardsBeanList.get(i).setPicked(1);
            } else {
                awardsBeanList.get(i).setPicked(0);
            }
        }

    }


    private void showNoChanceDailog() {
        MyToastUtils.showToast("积分不足，快去赚取积分吧");
    }


    /**
     * Builds the date strip and the earn-points list. The calendar steps back 8 days, then moves
     * forward one day before each of the 21 items, giving today minus 7 through today plus 13.
     * Today lands at index 7 and is the only day-of-month match, because the 21-day span is
     * shorter than any month.
     */
    private void initListViews() {
        data = new ArrayList<SignDay>();
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        int aday = c.get(Calendar.DAY_OF_MONTH);
        c.add(Calendar.DAY_OF_MONTH, -8);
        for (int i = 0; i < 21; i++) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            SignDay s1 = new SignDay("" + c.get(Calendar.DAY_OF_MONTH), c.getTime() + "");
            if (aday == Integer.parseInt(s1.getDayText())) {
                s1.setTaday(true);
                s1.setChoosed(true);
            }
            data.add(s1);
        }
        rvAdapter = new HorizontalListviewAdapter(this, data);
        rvAdapter.setOnItemClickLitener(new HorizontalListviewAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Single selection: clear every flag, set the tapped one, then redraw.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setChoosed(false);
                }
                data.get(position).setChoosed(true);
                rvAdapter.notifyDataSetChanged();

                Log.e("aaa", "signadapterchange");

            }
        });
        // Per-item padding is the screen width minus 252 dp, split into 14. E.g. 1080 px at
        // density 3: (1080 - 756) / 14 = 23 px.
        rvAdapter.pading = (SystemInfoUtils.getWindowsWidth(SignActivity.this) - SystemInfoUtils.dp2px(SignActivity.this, 70 + 60 + 20 + 102)) / 14;
        Log.e("aaa", SystemInfoUtils.getWindowsWidth(SignActivity.this) + " with");
        Log.e("aaa", rvAdapter.pading + "  padijg");

        rv_signDay.setAdapter(rvAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SignActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rv_signDay.setLayoutManager(linearLayoutManager);
        rv_signDay.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("aaa", "onScrollStateChanged  " + newState);
                // When scrolling stops, snap to one of three fixed positions worked out from
                // hscroll.
                if (newState == 0) {//RecyclerView.SCROLL_STATE_IDLE
                    changeRVposition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // hscroll adds up every horizontal scroll delta, so it tracks the strip's total
                // offset in pixels.
                hscroll = hscroll + dx;
            }
        });

        // Five fixed rows; tapping any row opens SignMothActivity_, whatever its position.
        pointData = new ArrayList<>();
        pointData.add("dasdf");
        pointData.add("dasdf");
        pointData.add("dasdf");
        pointData.add("dasdf");
        pointData.add("dasdf");

        adapter = new AddPointAdapter(pointData, SignActivity.this);
        lv_AddPoint.setAdapter(adapter);

        lv_AddPoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SignMothActivity_.intent(SignActivity.this).start();

            }
        });

    }

    private int hscroll = 0;

    /**
     * Turns the scroll offset into a page with po = (hscroll + 50) / window width, so being 50 px
     * short of a full width already counts as the next page. E.g. hscroll 1040 on a 1080 px screen
     * gives 1090 / 1080 = 1 and scrolls to item 13. Pages 0 and 2 go to items 0 and 20, and any
     * other value leaves the strip where it is.
     */
    private void changeRVposition() {
        int po = (hscroll + 50) / SystemInfoUtils.getWindowsWidth(SignActivity.this);
        Log.e("aaa", po + "   po");
        if (po == 1) {
            rv_signDay.scrollToPosition(13);
            Log.e("aaa", po + "   po == 1");
        } else if (po == 0) {
            rv_signDay.scrollToPosition(0);
            Log.e("aaa", po + "   po == 0");
        } else if (po == 2) {
            rv_signDay.scrollToPosition(20);
            Log.e("aaa", po + "   po == 2");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, whether focus is gained or lost, and brings item 13 into
        // view.
        rv_signDay.smoothScrollToPosition(13);
    }


    /**
     * Reports the finished spin with recordId. On status 1 it reloads the points, spin count,
     * awards and next recordId, which replaces the lastChance = 0 set by rotation; on failure
     * lastChance stays 0.
     */
    @Background
    void onLuckEnd() {
        Call<LuckNotifyResult> call = userBiz.luckDrawNotify(new LuckNotifyParam(myPrefs.sessionId().get(), recordId));
        call.enqueue(new MyCallback<LuckNotifyResult>(this, call) {
            @Override
            public void onSuccessRequest(LuckNotifyResult result) {
                if (result != null && result.getStatus() == 1) {
                    lastChance = result.getData().getLuckyDraw().getBonusAvailable() / result.getData().getLuckyDraw().getBonusCost();
                    tv_point.setText("剩余积分  " + result.getData().getLuckyDraw().getBonusAvailable());
                    tv_restChange.setText("还能抽" + lastChance + "次");
                    setLuckPanDate(result.getData().getLuckyDraw().getAwards());
                    recordId = result.getData().getLuckyDraw().getNextRecordId();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void onFailureRequest(Call<LuckNotifyResult> call, Throwable t) {

            }

            @Override
            public void afterRequest() {
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Detaching the listener keeps a spin that is still running from reaching the end callback
        // above, which shows the dialog and calls onLuckEnd.
        rotatePan.setAnimationEndListener(null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the light cycle started in onCreate.
        luckPanLayout.stopLuckLight();
    }
}
