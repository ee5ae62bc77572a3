/*
 * Shows the user's cards as a vertically paged list: cards are fetched with the current language,
 * copied into the data list shared with AlbumsAdapter, and an empty view replaces the list when
 * nothing comes back or the request fails. Taps on a card's child views open its photos, create a
 * one-day-pass order and open checkout, flip the card, share its link, or build and reveal its QR
 * code. curPosition, mCustomerIdsBean and title track the card last settled on or tapped, and the
 * share and swipe-flip actions read curPosition. All setup in onActivityCreated depends on
 * mMainActivity, which only the one-argument constructor sets.
 */
package com.welvaNex.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.zxing.WriterException;
import com.welvaNex.R;
import com.welvaNex.activity.CheckOutActivity;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.activity.PhotoActivity;
import com.welvaNex.activity.ShareDescriptionActivity;
import com.welvaNex.adapter.AlbumsAdapter;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.base.BaseFragment;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.mode.bean.CardModel;
import com.welvaNex.mode.bean.OrderModel;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.MyCallback;
import com.welvaNex.utils.MyIoThread;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.RxBus;
import com.welvaNex.utils.ScreenUtil;
import com.welvaNex.utils.ShareUtil;
import com.welvaNex.utils.WxShareUtil;
import com.welvaNex.view.MySwipeRefreshLayout;
import com.welvaNex.zxing.encoding.EncodingHandler;
import com.tools.image.SelectableRoundedImageView;
import com.tools.utils.LogUtil;
import com.tools.view.FlipView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 卡片相册
 */
public class AlbumsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.refresh_view)
    MySwipeRefreshLayout refreshView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.default_rl)
    LinearLayout defaultRl;

    private View mainView;

    /**
     * Card list shared with the adapter; loadData clears and refills it rather than replacing it,
     * so the adapter keeps working on the same list.
     */
    private List<CardModel.CustomerIdsBean> data;
    /**
     * Card last settled on after a scroll, last tapped, or picked again after a reload.
     */
    private CardModel.CustomerIdsBean mCustomerIdsBean;
    private MainActivity mMainActivity;
    private AlbumsAdapter mAlbumsAdapter;
    private Subscription subscription;
    private CardModel cardModel;

    /**
     * True while the empty view is shown instead of the list; showDefault keeps it in step with
     * the views.
     */
    public boolean isShowDefault = true;
    /**
     * Park name of the current card, returned by getTitle; stays null until a card is loaded or
     * settled on.
     */
    public String title;
    /**
     * Last value received on the RxBus key "AlbumsFragment"; a 0 makes the next onResume reload
     * and reset it to -1.
     */
    private int type = -1;
    /**
     * Adapter position of the current card; shareWebPage and the sideways-swipe flip read the card
     * at this index.
     */
    private int curPosition = 0;
    private ScaleAnimation mShowScaleAnim;//缩放动画
    private ScaleAnimation mHinddenScaleAnim;//缩放动画
    private RelativeLayout shareRl;
    private FlipView flipView;
    /**
     * Views from the card whose QR button was tapped last; createQRcode writes its bitmap into
     * qrCodeIv, so that tap must set them first.
     */
    private ImageView qrIv, qrCodeIv;
    /**
     * Carries the encoded QR image from the work step of createQRcode to its success step.
     */
    private Bitmap qrCodeBitmap;//二维码bitmap
    /**
     * Side of the QR image in pixels; each QR tap replaces it with a third of the flip view height
     * before it is used.
     */
    private int qrCodeHeight = 200;
    private ShareUtil mShareUtil;//分享
    private WxShareUtil wxShareUtil;//微信分享
    /**
     * 0 for a WeChat share, 1 for the friends feed; passed to shareWebPage as the platform.
     */
    private int shareType = 0;
    private SelectableRoundedImageView backCardIv;
    public AlbumsFragment() {

    }

    /**
     * Without this activity reference, onActivityCreated and loadData return before doing
     * anything.
     */
    public AlbumsFragment(MainActivity activity) {
        this.mMainActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyLog.v("onCreateView");
        mainView = inflater.inflate(R.layout.fragment_albums, container, false);
        // Fills the @BindView fields from the inflated layout and wires the default_rl click to
        // onViewClicked.
        ButterKnife.bind(this, mainView);
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.v("onActivityCreated");
        // A fragment made with the empty constructor has no activity, so no listeners, list or
        // data load are set up.
        if (mMainActivity == null) {
            return;
        }
        refreshView.setOnRefreshListener(this);
        // initRecycler replaces this list with the one it hands to the adapter; the load callback
        // fills whatever list data refers to when it arrives.
        data = new ArrayList<>();
        loadData(false);
        initRecycler();
        // Only records the posted value; the reload itself waits for onResume.
        subscription = RxBus.get().register("AlbumsFragment", Integer.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                MyLog.v("refresh: " + integer);
                type = integer;
            }
        });

        // Whether the bottom bar is hidden or shown, a non-empty list is redrawn so the cards can
        // refit the changed space.
        mMainActivity.addNavigationListener(new BaseActivity.onNavigationListener() {
            @Override
            public void hidden() {
                //隐藏底部状态栏
                LogUtil.i("hidden");
                if (mAlbumsAdapter != null && data != null && data.size() > 0) {
                    mAlbumsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void show() {
                //显示底部状态栏
                LogUtil.i("show");
                if (mAlbumsAdapter != null && data != null && data.size() > 0) {
                    mAlbumsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once per posted 0 and then clears the flag, so later resumes do not fetch again.
        if (type == 0) {
            loadData(false);
            type = -1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the RxBus registration and the activity's global layout listener when the
        // fragment goes away.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (mMainActivity != null) {
            mMainActivity.removeOnGlobalLayoutListener();
        }
    }

    private void initRecycler() {
        data = new ArrayList<>();
        mAlbumsAdapter = new AlbumsAdapter(R.layout.item_card, data, mMainActivity);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(mMainActivity);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutmanager);
        // Snaps scrolling so one card settles per page, which lets the first visible position
        // stand for the current card.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(mAlbumsAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Waits until scrolling stops, then takes the first visible card as current and
                // copies its park name into title.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//滑动停止
                    if (data == null || data.size() <= 0) {
                        return;
                    }
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        linearLayoutManager.findLastVisibleItemPosition();
                        curPosition = linearLayoutManager.findFirstVisibleItemPosition();
                        mCustomerIdsBean = data.get(curPosition);
                        title = mCustomerIdsBean.getParkName();//保存当前页面展示信息
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //动态点击
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                curPosition = position;
                mCustomerIdsBean = data.get(curPosition);
                if (mCustomerIdsBean == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.front_view:
                    case R.id.image_ll:
                        Intent intent = new Intent();
                        intent.setClass(mMainActivity, PhotoActivity.class);
                        intent.putExtra("customerIdsBean", mCustomerIdsBean);
                        mMainActivity.startActivity(intent);
                        break;
                    case R.id.buy_btn:
                        // Cards marked offline-only show a toast instead of creating an order.
                        if (mCustomerIdsBean.isOfflineOnly()) {
                            mMainActivity.showToast(R.string.only_offline_buy);
                            return;
                        }
                        createOrder(mCustomerIdsBean);
                        break;
                    case R.id.share_btn:
                        // Flips the tapped card and turns off click and touch flipping, so it
                        // stays on its back until flipped in code.
                        flipView = (FlipView) adapter.getViewByPosition(recyclerView, position, R.id.flip_view);
                        if (flipView != null) {
                            flipView.flipTheView(true);
                            flipView.setClickable(false);
                            flipView.setFlipOnTouch(false);
                        }
                        break;
                    case R.id.use_condition_iv:
                        //使用条件
                        mMainActivity.startActivity(ShareDescriptionActivity.class);
                        break;
                    case R.id.share_weixin_iv:
                        //微信分享
                        shareType = 0;
                        shareWebPage(shareType);
                        break;
                    case R.id.share_friend_iv:
                        //朋友圈
                        shareType = 1;
                        shareWebPage(shareType);
                        break;
                    case R.id.share_more_iv:
                        //其他分享
                        shareWebPage(-1);
                        break;
                    case R.id.qr_iv:
                        //二维码
                        flipView = (FlipView) adapter.getViewByPosition(recyclerView, position, R.id.flip_view);
                        shareRl = (RelativeLayout) adapter.getViewByPosition(recyclerView, position, R.id.share_rl);
                        qrIv = (ImageView) adapter.getViewByPosition(recyclerView, position, R.id.qr_iv);
                        qrCodeIv = (ImageView) adapter.getViewByPosition(recyclerView, position, R.id.qr_code_iv);
                        if (shareRl != null && qrCodeIv != null && flipView != null) {
                            // A GONE share panel is about to open, so the up arrow is shown;
                            // otherwise the gray QR icon is restored as it closes.
                            if (shareRl.getVisibility() == View.GONE) {
                                qrIv.setImageResource(R.drawable.ic_up);
                            } else {
                                qrIv.setImageResource(R.drawable.icon_qrcode_gray);
                            }
                            ViewGroup.LayoutParams params = qrCodeIv.getLayoutParams();
                            // The QR image is a square one third of the card height; for a 900 px
                            // flip view the image and bitmap are 300 px.
                            params.width = flipView.getHeight() / 3;
                            params.height = flipView.getHeight() / 3;
                            qrCodeIv.setLayoutParams(params);
                            qrCodeHeight = flipView.getHeight() / 3;

                            // Encodes the card's code and then toggles shareRl with the scale
                            // animation.
                            createQRcode(mCustomerIdsBean.getCode(), shareRl, qrCodeHeight);
                        }
                        break;
                }
            }
        });

        refreshView.setOrientationListener(new MySwipeRefreshLayout.orientationListener() {
            @Override
            public void horizontal() {
                // A sideways swipe flips the current card, but only when both its flip view and
                // back image are on screen.
                flipView = (FlipView) mAlbumsAdapter.getViewByPosition(recyclerView, curPosition, R.id.flip_view);
                backCardIv = (SelectableRoundedImageView) mAlbumsAdapter.getViewByPosition(recyclerView, curPosition, R.id.back_image_iv);
                if (flipView != null && backCardIv != null) {
                    flipView.flipTheView(true);
                    flipView.setClickable(false);
                    flipView.setFlipOnTouch(false);
                }
            }

            @Override
            public void vertical() {
            }
        });
    }

    /**
     * Toggles between the card list with its refresh layout and the empty view, which reloads when
     * tapped.
     */
    public void showDefault(boolean showDefault) {
        isShowDefault = showDefault;
        if (isShowDefault) {
            refreshView.setVisibility(View.GONE);
            defaultRl.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.VISIBLE);
            defaultRl.setVisibility(View.GONE);
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * isSwipRefresh picks the loading indicator: false shows the progress dialog, true leaves the
     * swipe spinner that started the call.
     */
    public void loadData(boolean isSwipRefresh) {
        if (mMainActivity == null) {
            return;
        }
        if (!isSwipRefresh) {
            mMainActivity.showPWProgressDialog();
        }
        Map<String, Object> map = new HashMap<>();
        // Requests the cards in the app's current language.
        map.put("lg", AppUtil.formatLanguage());
        HttpUtil.getCallback(mMainActivity, "https://api.app-host.example/ai/card/listCards", CardModel.CustomerIdsBean.class, map, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                cardModel = new CardModel();
                cardModel.setCustomerIds((List<CardModel.CustomerIdsBean>) result);
                // Any non-null list, empty included, replaces the shown cards, so a reload that
                // returns no cards also clears the old ones.
                if (cardModel != null && cardModel.getCustomerIds() != null && cardModel.getCustomerIds().size() >= 0) {
                    data.clear();
                    data.addAll(cardModel.getCustomerIds());
                    mAlbumsAdapter.setNewData(data);
                }

                if (data != null && data.size() > 0) {
                    // curPosition keeps its value across reloads, so the title is taken from the
                    // card at the last shown position, or the last card when the list got shorter.
                    curPosition = Math.min(curPosition, data.size() - 1);
                    mCustomerIdsBean = data.get(curPosition);
                    title = mCustomerIdsBean.getParkName();//保存当前页面展示信息
                    isShowDefault = false;
                    showDefault(isShowDefault);
                } else {
                    showDefault(true);
                }

                // Ends whichever loading indicator this call started.
                if (!isSwipRefresh) {
                    mMainActivity.dismissPWProgressDialog();
                } else {
                    refreshView.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int erroCode) {
                super.onFailure(erroCode);
                // A failed load shows the empty view, whose tap retries.
                showDefault(true);
                if (!isSwipRefresh) {
                    mMainActivity.dismissPWProgressDialog();
                } else {
                    refreshView.setRefreshing(false);
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stops a running spinner when hidden; when shown again while only the empty view is up,
        // fetches again.
        if (hidden) {
            refreshView.setRefreshing(false);
        } else {
            if (defaultRl.getVisibility() == View.VISIBLE) {
                loadData(false);
            }
        }
        MyLog.v("" + hidden);
    }

    @Override
    public void onRefresh() {
        // Swipe-down reload keeps the spinner instead of the dialog.
        loadData(true);
    }

    /**
     * Posts an order for one pass for the card's site and bound date, and opens checkout with the
     * returned order.
     */
    public void createOrder(CardModel.CustomerIdsBean bean) {
        if (bean == null) {
            return;
        }
        mMainActivity.showPWProgressDialog();
        Map<String, Object> map = new HashMap<>();
        // Fixed order fields; only the code, date and site come from the card.
        map.put("type", "OneDayPass");
        map.put("PPCode", bean.getCode());
        map.put("date", bean.getBindOn());
        map.put("proId", "");
        map.put("count", 1);
        map.put("siteId", bean.getSiteId());
        map.put("terminal", "01");
        map.put("sys", "02");
        MyLog.e(map.toString());
        HttpUtil.postCallback(mMainActivity, "https://api.app-host.example/ai/order/createOrder", OrderModel.class, map, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                OrderModel model = (OrderModel) result;
                // A null order opens nothing, but the dialog is still dismissed.
                if (model != null) {
                    Intent intent = new Intent();
                    intent.putExtra("orderModel", model);
                    intent.setClass(mMainActivity, CheckOutActivity.class);
                    startActivity(intent);
                }
                mMainActivity.dismissPWProgressDialog();
            }

            @Override
            public void onFailure(int erroCode) {
                super.onFailure(erroCode);
                mMainActivity.dismissPWProgressDialog();
            }
        });
    }

    private void setAnimation(View view) {
        // Pivot x is the screen width less four 16 dp margins, pivot y is the top; at 1080 px wide
        // and 3x density, 1080 − 4 × 48 = 888 px.
        float value = ScreenUtil.getScreenWidth(mMainActivity) - ScreenUtil.dip2px(mMainActivity, 16.0f) * 4;
        if (view.getVisibility() == View.GONE) {
            // Both animations are built on first use and reused for every later toggle.
            if (mShowScaleAnim == null) {
                mShowScaleAnim = new ScaleAnimation(0.1f, 1, 0.1f, 1, value, 0);
            }
            mShowScaleAnim.setDuration(500);
            view.startAnimation(mShowScaleAnim);
            // Show grows from 10% to full size over 500 ms; hide shrinks to nothing and sets the
            // view GONE.
            view.setVisibility(View.VISIBLE);
        } else {
            if (mHinddenScaleAnim == null) {
                mHinddenScaleAnim = new ScaleAnimation(1, 0.0f, 1, 0.0f, value, 0);
            }
            mHinddenScaleAnim.setDuration(500);
            view.startAnimation(mHinddenScaleAnim);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 创建二维码
     *
     * @param view
     */
    public void createQRcode(final String codeStr, final View view, final int height) {
        // Decodes the logo and encodes the QR bitmap in the work step, then shows it and toggles
        // the panel in onSuccess.
        new MyIoThread(mMainActivity, new MyCallback() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDoSomeThing() {
                super.onDoSomeThing();
                Bitmap logoBitmap = BitmapFactory.decodeResource(mMainActivity.getResources(), R.mipmap.logo_air);
                try {
                    // On a WriterException the field keeps its earlier value, so onSuccess shows
                    // the previous bitmap or none.
                    qrCodeBitmap = EncodingHandler.createQRCode(codeStr, height, logoBitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                qrCodeIv.setImageBitmap(qrCodeBitmap);
                setAnimation(view);
            }
        });

    }

    /**
     * 分享页面
     */
    private void shareWebPage(int platform) {
        // Acts on the card at curPosition, set by the tap that called this method.
        CardModel.CustomerIdsBean bean = data.get(curPosition);
        if (bean == null) {
            return;
        }
        switch (platform) {
            case 0:
            case 1:
                //微信
                if (wxShareUtil == null) {
                    wxShareUtil = new WxShareUtil(mMainActivity);
                }
                // Without WeChat installed only a toast is shown and nothing is shared.
                if (!wxShareUtil.isWXAppInstalled()) {
                    mMainActivity.showToast(R.string.not_found_wx);
                    break;
                }
                // Wraps the park name between the two title string resources for the shared page
                // title.
                String title = mMainActivity.getString(R.string.share_webpage_title_left) + bean.getParkName() + mMainActivity.getString(R.string.share_webpage_title_right);
                wxShareUtil.shareWebPage(platform, bean.getShareLink(), title, null);
                break;
            // Any other platform value, such as -1, shares the link as plain text through the
            // system share.
            default:
                //其他
                if (mShareUtil == null) {
                    mShareUtil = new ShareUtil(mMainActivity);
                }
                mShareUtil.shareText(mMainActivity.getString(R.string.share), bean.getShareLink());
                break;
        }
    }

    @OnClick(R.id.default_rl)
    public void onViewClicked() {
        // Tapping the empty view retries the load with the progress dialog.
        loadData(false);
    }


}
