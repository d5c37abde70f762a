/*
 * Builds the home screen: a banner of advert images, a grid of feature shortcuts and today's
 * takings for the logged-in user. On every resume with network it makes two requests. The card
 * info request sets today's amount and the agent flag that decides what the sixth grid entry
 * opens. The advert request refills three parallel lists of picture, link and title, which the
 * banner and its click handler both read. The user account and role come from preferences in
 * initData and are used by the card request and the grid click handler.
 */
package com.talsaro.xmweipay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lib.http.client.HttpClientHolder;
import com.lib.http.client.builder.RequestBuilder;
import com.lib.http.client.callback.JsonGenericsCallback;
import com.lib.http.client.callback.StringCallback;
import com.google.gson.Gson;
import com.talsaro.xmweipay.R;
import com.talsaro.xmweipay.config.ApiConstants;
import com.talsaro.xmweipay.activity.AgencyMercActivity;
import com.talsaro.xmweipay.activity.BalanceQueryActivity;
import com.talsaro.xmweipay.activity.HelpCenterActivity;
import com.talsaro.xmweipay.activity.MyCollectCodeActivity;
import com.talsaro.xmweipay.activity.RefundMoneyActivity;
import com.talsaro.xmweipay.activity.SettlementBillActivity;
import com.talsaro.xmweipay.activity.TradeBillActivity;
import com.talsaro.xmweipay.adapter.HomeMenuAdapter;
import com.talsaro.xmweipay.base.BaseFragment;
import com.talsaro.xmweipay.bean.AdvBean;
import com.talsaro.xmweipay.bean.CardBean;
import com.talsaro.xmweipay.bean.JsonGenericsSerializator;
import com.talsaro.xmweipay.util.CommonUtil;
import com.talsaro.xmweipay.util.DialogUtil;
import com.talsaro.xmweipay.util.GlideImageLoader;
import com.talsaro.xmweipay.util.PreferenceUtil;
import com.talsaro.xmweipay.view.MyGridView;
import com.talsaro.xmweipay.view.billListView.ComingSoonPopup;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class HomePageFragment extends BaseFragment {

    private HomeMenuAdapter menuAdapter;
    private ComingSoonPopup popup;
    private String userAccount;
    private String userRole;

    private TextView dateText;
    private TextView todayMoneyText;
    /**
     * Last formatted amount. It is set by updateTodayMoney and by a card response with a non-empty
     * TOT_AMT.
     */
    private String todayMoney = null;
    Banner banner;
    /**
     * 首页轮播图
     */
    private List<Integer> bannerImages;
    /**
     * Agent flag from the card response, "1" until one arrives. Only "0" makes the sixth menu
     * entry open the agency merchant screen.
     */
    private String isAgent = "1";
    private MyGridView menuGrid;
    /**
     * Last non-null card response, stored even when its code is not success.
     */
    private CardBean card;
    /**
     * bannerPics, bannerUrls and bannerTitles are filled together, so the same index in each
     * refers to one advert. The banner click handler depends on this alignment.
     */
    private List<String> bannerPics = new ArrayList<>();
    private List<String> bannerUrls = new ArrayList<>();
    private List<String> bannerTitles = new ArrayList<>();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_main_home_page, container, false);
    }

    @Override
    protected void initData() {
        menuGrid = (MyGridView) contentView.findViewById(R.id.gridview_home_page);
        dateText = (TextView) contentView.findViewById(R.id.tv_date);
        todayMoneyText = (TextView) contentView.findViewById(R.id.tv_today_money);
        banner = (Banner) contentView.findViewById(R.id.banner);
        menuGrid.setOnItemClickListener(menuItemClickListener);
        menuAdapter = new HomeMenuAdapter(getActivity());
        menuGrid.setAdapter(menuAdapter);
        //轮播图片的集合
        bannerImages = new ArrayList<>();
        bannerImages.add(R.mipmap.sy_banner_wx);
        bannerImages.add(R.mipmap.sy_banner_zfb);
        bannerImages.add(R.mipmap.shuieshou);
        banner.setBannerStyle(1);//设置指示器样式
        banner.setIndicatorGravity(6);//设置指示器位置
        // 设置Banner 图片加载器
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerListener(bannerClickListener);
        // The date label is set here, not in onResume, so it shows the date from when the view was
        // set up.
        showDate();

        userAccount = PreferenceUtil.getUserAccount(activity);
        // userRole decides what the second grid entry does. "1" and "2" are the handled values.
        userRole = PreferenceUtil.getUsrHeadFlg(activity);
    }

    /**
     * Opens the help-center page for the tapped advert, reading title and link at the same index
     * from the parallel lists. For example, position 1 uses bannerTitles[1] and bannerUrls[1].
     */
    private OnBannerListener bannerClickListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            Intent intent = new Intent(activity, HelpCenterActivity.class);
            intent.putExtra("title", bannerTitles.get(position));
            intent.putExtra("HTML_URL", bannerUrls.get(position));
            activity.startActivity(intent);
        }
    };
    private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent;
            // Each grid position maps to one screen. Positions 1 and 5 depend on user state; any
            // position above 5 is ignored.
            switch (position) {
                case 0:
                    intent = new Intent(activity, TradeBillActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    // Role "1" only gets a no-permission toast and role "2" opens the balance
                    // query. Any other role does nothing.
                    if (userRole.equals("1")) {
                        DialogUtil.showToast(activity, "暂无权限");
                        break;
                    }else if (userRole.equals("2")) {
                        intent = new Intent(activity, BalanceQueryActivity.class);
                        startActivity(intent);
                    }
                    break;
                case 2:
                    intent = new Intent(activity, SettlementBillActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(activity, MyCollectCodeActivity.class);
                    startActivity(intent);
                    break;
                case 4:
                    intent = new Intent(activity, RefundMoneyActivity.class);
                    startActivity(intent);
                    break;
                case 5:
                    // With isAgent "0" the agency merchant screen opens. Otherwise a coming-soon
                    // popup is shown; it is built on first use and reused afterwards.
                    if ("0".equals(isAgent)) {
                        intent = new Intent(activity, AgencyMercActivity.class);
                        startActivity(intent);
                    } else {
                        if (popup == null) {
                            popup = new ComingSoonPopup(activity);
                            popup.setMessage("敬请期待更多功能");
                            popup.setOnConfirmListener(popupListener);
                        }

                        popup.show();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    private ComingSoonPopup.OnConfirmListener popupListener = new ComingSoonPopup.OnConfirmListener() {
        @Override
        public void onConfirm() {
            popup.dismiss();
        }
    };

    private void showDate() {
        // The label is the today-money string followed by the current date in brackets, as in
        // "label(date)".
        String sDate = getResources().getString(R.string.today_money) + "(" + CommonUtil.getCurrentDate() + ")";
        dateText.setText(sDate);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without network neither request is sent and no message is shown, so the previous amount
        // and banner stay on screen.
        if (CommonUtil.isNetworkAvailable(activity)) {
            loadCardInfo(userAccount);
            loadAdv();
        }
    }

    /**
     * Public so code outside the fragment can replace the displayed amount. The raw value is
     * formatted with CommonUtil.formatAmount before it is shown.
     */
    public void updateTodayMoney(String money) {
        todayMoney = CommonUtil.formatAmount(money);
        todayMoneyText.setText(todayMoney);
    }

    private void loadCardInfo(String user) {
        HashMap<String, String> params = new HashMap<>();
        // The account read in initData is sent as MBL_OR_EMAIL, along with the fixed currency and
        // business channel.
        params.put("MBL_OR_EMAIL", user);
        params.put("CCY", ApiConstants.CURRENCY);
        params.put("BUS_CNL", ApiConstants.BUS_CHANNEL);

        RequestBuilder requestBuilder = HttpClientHolder.post();
        requestBuilder.url(ApiConstants.CARD_INFO_PATH);
        requestBuilder.params(params);
        requestBuilder.build().execute(cardCallback);
    }

    private void loadAdv() {
        // The advert request carries no parameters.
        RequestBuilder requestBuilder = HttpClientHolder.post();
        requestBuilder.url(ApiConstants.ADV_PATH);
        requestBuilder.build().execute(advCallback);
    }

    private StringCallback advCallback = new StringCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed advert request is only logged, and the banner keeps whatever it showed
            // before.
            e.printStackTrace();
        }

        @Override
        public void onResponse(String response, int id) {
            Gson gson = new Gson();
            AdvBean bean = gson.fromJson(response, AdvBean.class);

            if (ApiConstants.SUCCESS_CODE.equals(bean.getMSG_CD())) {
                String pic;
                // The three lists are cleared before refilling, so repeated resumes do not
                // duplicate adverts.
                bannerPics.clear();
                bannerUrls.clear();
                bannerTitles.clear();
                List<AdvBean.ADVTRECORDBean> list = bean.getADVT_RECORD();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        pic = list.get(i).getPIC_URL();
                        String url = list.get(i).getH5_URL();
                        String title = list.get(i).getTITLE();

                        // A record without a picture or a link is skipped in all three lists
                        // together. For example, records A, B (no picture) and C give banner
                        // positions 0=A and 1=C.
                        if (!TextUtils.isEmpty(pic) && !TextUtils.isEmpty(url)) {
                            bannerPics.add(pic);
                            bannerUrls.add(url);
                            bannerTitles.add(title);
                        }
                    }
                }
                // A null record list still restarts the banner, with an empty image list.
                banner.setImages(bannerPics);
                banner.start();
            }

        }
    };


    private JsonGenericsCallback<CardBean> cardCallback = new JsonGenericsCallback<CardBean>(new JsonGenericsSerializator()) {
        // onBefore and onAfter are empty, so the card request runs without a loading dialog.
        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onAfter(int id) {

        }


        @Override
        public void onError(Call call, Exception e, int id) {
            DialogUtil.showAlert(activity, R.string.error_title, R.string.error_tips_2);
        }

        @Override
        public void onResponse(CardBean response, int id) {

            // A null response is ignored.
            if (response != null) {
                card = response;
                if (ApiConstants.SUCCESS_CODE.equals(response.getMSG_CD())) {

                    if (card != null) {
                        String money = card.getTOT_AMT();
                        // A missing or empty TOT_AMT shows 0.00 and leaves todayMoney unchanged.
                        if (money == null || "".equals(money)) {
                            todayMoneyText.setText("0.00");
                        } else {
                            todayMoney = CommonUtil.formatAmount(money);
                            todayMoneyText.setText(todayMoney);
                        }
                        // The agent flag is also passed to the menu adapter.
                        isAgent = card.getISAGENT();
                        menuAdapter.setIsAgent(isAgent);
                    }
                } else {
                    String msg = response.getMSG_INF();
                    // An empty or missing MSG_INF falls back to the generic error text.
                    if ("".equals(msg) || msg == null) {
                        DialogUtil.showAlert(activity, R.string.error_title, R.string.error_tips);
                    } else {
                        DialogUtil.showAlert(activity, R.string.error_title, msg);
                    }
                }
            }
        }
    };

}
