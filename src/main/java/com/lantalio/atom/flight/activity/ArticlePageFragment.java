/*
 * Shows an article in a web view with a bar of recommended flight prices under it.
 * onActivityCreated reads the article JSON and a schema string from the fragment bundle, sets the
 * title, and then starts both the web page load and a price-detail request without waiting for
 * either one. The load, chrome, retry and price callbacks each receive this fragment.
 * showFlightInfo draws the bar only when loaded is true and flightData is set, and does nothing
 * until both hold. onClick then handles the want-to toggle, sharing, the expandable detail panel
 * and leaving the page.
 */
package com.lantalio.atom.flight.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.param.ShareListInfo;
import com.lantalio.atom.flight.model.param.flight.ArticleResultParam;
import com.lantalio.atom.flight.model.param.flight.ArticleWantedParam;
import com.lantalio.atom.flight.model.response.flight.ArticleFlightResult;
import com.lantalio.atom.flight.portable.base.maingui.net.GloabalRepository;
import com.lantalio.atom.flight.portable.base.maingui.net.MainGuiNetClient;
import com.lantalio.atom.flight.portable.schema.utils.SchemeRequestHelper;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.atom.flight.portable.view.ArticleDetailPriceView;
import com.lantalio.atom.flight.portable.view.FlightWebView;
import com.lantalio.atom.flight.portable.view.IconFontTextView;
import com.lantalio.atom.flight.portable.view.PageStateHelper;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ArticlePageFragment extends QFragment implements View.OnClickListener, IBaseActFrag {
    @From(R.id.atom_flight_article_webView)
    FlightWebView webView;
    /**
     * Read from the bundle key "schema"; an empty value closes the page before anything loads.
     */
    String schema;
    @From(R.id.atom_flight_back_icon)
    IconFontTextView backIcon;
    @From(R.id.atom_flight_article_title_tv)
    private TextView titleView;
    @From(R.id.atom_flight_rl_loading_container)
    private RelativeLayout loadingContainer;
    @From(R.id.atom_flight_ll_network_failed)
    private LinearLayout networkFailedContainer;
    @From(R.id.atom_flight_retry_button)
    private Button retryButton;
    PageStateHelper pageStateHelper;
    /**
     * Gate checked by showFlightInfo together with flightData; onActivityCreated resets it to
     * false each time the fragment is set up.
     */
    boolean loaded;
    private MainGuiNetClient requestHelper;
    /**
     * Price data drawn by showFlightInfo; the want-to toggle in onClick changes its isWantTo and
     * numInterested in place.
     */
    ArticleFlightResult.ArticleFlightData flightData;
    @From(R.id.atom_flight_flight_info)
    LinearLayout flightInfoLayout;
    @From(R.id.atom_flight_love)
    TextView loveCountView;
    @From(R.id.atom_flight_article_price)
    TextView priceView;
    @From(R.id.atom_flight_icon_love)
    ImageView loveIcon;
    @From(R.id.atom_flight_share_content)
    View shareView;
    @From(R.id.atom_flight_love_container)
    View loveContainer;
    @From(R.id.atom_flight_detail_item)
    View detailItem;
    @From(R.id.atom_flight_close_item)
    View closeItem;
    @From(R.id.atom_flight_detail_item_view)
    View detailItemView;
    @From(R.id.atom_flight_bar_bg)
    View barBg;
    @From(R.id.atom_flight_bottom_bar)
    View bottomBar;
    @From(R.id.atom_flight_article_arrow)
    View arrowView;
    /**
     * Parsed from the bundle's "data" JSON; it supplies the page URL, the title, the share fields
     * and the request parameters.
     */
    ArticleFlightResult.ArticleInfo articleInfo;

    public ArticlePageFragment() {
        loaded = false;
        requestHelper = new MainGuiNetClient();
    }

    /**
     * Touches the helper only while the fragment is attached to an activity, and then moves it to
     * state 3.
     */
    final void showFailedState() {
        if (getActivity() != null) {
            pageStateHelper.setState(3);
        }
    }

    final void showFlightInfo() {
        // All three conditions must hold, or the method returns without changing anything; the
        // page state is set to 1 before the bar is drawn.
        if (loaded && getActivity() != null && flightData != null) {
            pageStateHelper.setState(1);
            ArticleFlightResult.ArticleFlightData data = flightData;
            // With no recommended routes the bottom bar keeps its current visibility, and none of
            // the click listeners below are bound, the back icon's included.
            if (!ArrayUtils.isEmpty(data.recommendedAirRoutes)) {
                bottomBar.setVisibility(View.VISIBLE);
                // Clearing first keeps a repeated call from stacking duplicate price rows.
                flightInfoLayout.removeAllViews();
                for (ArticleFlightResult.ArticlePrice price : data.recommendedAirRoutes) {
                    // Null entries in the route list are skipped rather than drawn.
                    if (price != null) {
                        ArticleDetailPriceView priceItemView = new ArticleDetailPriceView(getActivity());
                        priceItemView.setData(price);
                        flightInfoLayout.addView(priceItemView);
                    }
                }
                // Joining with an empty string turns the number into its decimal text; for
                // example, 12 becomes "12".
                loveCountView.setText("" + data.numInterested);
                // The icon follows isWantTo: true shows the like drawable and false shows the
                // dislike one.
                loveIcon.setImageResource(!data.isWantTo ? R.drawable.atom_flight_dislike : R.drawable.atom_flight_like);
                priceView.setText("" + data.lowPrice);
                // The detail panel and its backdrop start collapsed every time the bar is drawn.
                detailItemView.setVisibility(View.GONE);
                barBg.setVisibility(View.GONE);
                backIcon.setOnClickListener(this);
                loveContainer.setOnClickListener(this);
                arrowView.setOnClickListener(this);
                barBg.setOnClickListener(this);
                shareView.setOnClickListener(this);
                detailItem.setOnClickListener(this);
                closeItem.setOnClickListener(this);
            }
        }
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        return layoutinflater.inflate(R.layout.atom_flight_fragment_article_page, viewgroup, false);
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Injection runs before any of the annotated view fields are used below.
        Injector.inject(this);
        String dataStr = myBundle.getString("data");
        schema = myBundle.getString("schema");
        loaded = false;
        flightData = null;
        // Both bundle values are required; if either is null or empty, the host activity finishes
        // and no load or request starts.
        if (TextUtils.isEmpty(dataStr) || TextUtils.isEmpty(schema)) {
            getActivity().finish();
            return;
        }
        if (ImmersiveStatusBarUtils.isNeedImmersive(getActivity())) {
            ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset(getActivity(), Color.parseColor("#000000"));
        }
        // The JSON is parsed into ArticleInfo, and its pageURL becomes the address loaded into the
        // web view below.
        articleInfo = (ArticleFlightResult.ArticleInfo) JsonUtils.parseObject(dataStr, ArticleFlightResult.ArticleInfo.class);
        String urlStr = articleInfo.pageURL;

        if (!TextUtils.isEmpty(articleInfo.pageTitle)) {
            // Single-argument decode uses the platform default charset; a malformed escape shows
            // the raw title.
            try {
                titleView.setText(URLDecoder.decode(articleInfo.pageTitle));
            } catch (IllegalArgumentException e) {
                titleView.setText(articleInfo.pageTitle);
            }
        } else {
            titleView.setText(QApplication.getContext().getResources().getString(R.string.atom_flight_article_default_title));
        }
        // The helper is given the web view and both containers, and starts in state 5.
        pageStateHelper = new PageStateHelper(getActivity(), webView, loadingContainer, networkFailedContainer, (byte)0);
        pageStateHelper.setState(5);
        webView.loadListener = new ArticleWebLoadListener(this);
        webView.chromeListener = new ArticleWebChromeListener(this);
        retryButton.setOnClickListener(new RetryClickListener(this));
        // The request parameter is built from the same articleInfo before the page load begins;
        // the page load and the price request are then both started.
        ArticleResultParam param = createResultParam();
        webView.loadPage(urlStr);
        requestPriceDetail(param);
    }

    /**
     * Copies the article's location, category, city, want-to, brief and URL fields into a new
     * request parameter; with a null articleInfo it returns the parameter with every field at its
     * default.
     */
    final ArticleResultParam createResultParam() {
        ArticleResultParam param = new ArticleResultParam();
        if (articleInfo != null) {
            param.locationCity = articleInfo.locationCity;
            param.locationDistrict = articleInfo.locationDistrict;
            param.locationProvince = articleInfo.locationProvince;
            param.locationCountry = articleInfo.locationCountry;
            param.cat = articleInfo.cat;
            param.locationAirCity = articleInfo.locationAirCity;
            param.from = articleInfo.from;
            param.isAccessCities = articleInfo.isAccessCities;
            param.poiId = articleInfo.poiId;
            param.cityName = articleInfo.cityName;
            param.cityId = articleInfo.cityId;
            param.isWantTo = articleInfo.isWantTo;
            param.depCityName = articleInfo.depCityName;
            param.brief = articleInfo.brief;
            param.numInterested = articleInfo.numInterested;
            param.pageURL = articleInfo.pageURL;
        }
        return param;
    }

    public void onClick(View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // The toggle flips isWantTo and moves the shown count by one before the request is sent,
        // so the screen changes at once; for example, a count of 10 with isWantTo false becomes 11
        // with the like icon.
        if(view == loveContainer) {
            flightData.isWantTo = !flightData.isWantTo;
            if (!flightData.isWantTo) {
                loveIcon.setImageResource(R.drawable.atom_flight_dislike);
                flightData.numInterested--;
            } else {
                loveIcon.setImageResource(R.drawable.atom_flight_like);
                flightData.numInterested++;
            }
            loveCountView.setText("" + flightData.numInterested);
            // The parameter carries the city, the POI, the new want-to state and the low price.
            ArticleWantedParam param = new ArticleWantedParam();
            if (articleInfo != null && flightData != null) {
                param.cityId = articleInfo.cityId;
                param.isWantTo = flightData.isWantTo;
                param.price = flightData.lowPrice;
                param.poiId = articleInfo.poiId;
            }
            // The request goes through the shared global repository, and WantedCallback receives
            // this fragment.
            GloabalRepository.INSTANCE.request(FlightServiceMap.FLIGHT_COLLECTION_WANTED, param, new WantedCallback(this));
        } else if (view == shareView) {
            // The share title and content come from the article's title and brief, each decoded as
            // UTF-8; the image URL and page URL pass through unchanged.
            String titleStr =  articleInfo.pageTitle;
            String contentStr = articleInfo.brief;
            String shortUrlStr = articleInfo.pageURL;
            String imageUrlStr = articleInfo.imgurl;
            String shareTitle;
            // titleStr is reused to hold the decoded brief, so it becomes the share content. If
            // either decode throws, shareTitle falls back to titleStr, which then still holds the
            // raw title and is also used as the content.
            try {
                shareTitle = URLDecoder.decode(titleStr, "utf-8");
                titleStr = URLDecoder.decode(contentStr, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                shareTitle = titleStr;
            } catch (RuntimeException e) {
                QLog.e(e);
                shareTitle = titleStr;
            }
            // Any failure while building the JSON payload or sending the share scheme is logged,
            // and the tap has no further effect.
            try {
            Bundle sShareMyback = new Bundle();
            ShareListInfo sShareList = new ShareListInfo(shareTitle, titleStr, imageUrlStr, shortUrlStr);
            sShareMyback.putString("shareType", "comm_customshare");
            sShareMyback.putString("params", sShareList.json());
                SchemeRequestHelper.getInstance().sendCommonShareScheme(getActivity(), sShareMyback);
            }catch (Exception e){
                QLog.e(e);
            }
        } else if (view == detailItem) {
            // Toggles the panel and its backdrop together; expanding sets one background drawable
            // on the item and collapsing sets the other.
            boolean visible = detailItemView.getVisibility() == View.VISIBLE;
            if (visible) {
                detailItemView.setVisibility(View.GONE);
                barBg.setVisibility(View.GONE);
                detailItem.setBackgroundResource(R.drawable.atom_flight_round8_bg_yellow);
            } else {
                detailItemView.setVisibility(View.VISIBLE);
                barBg.setVisibility(View.VISIBLE);
                detailItem.setBackgroundResource(R.drawable.atom_flight_round8_bottom_bg_yellow);
            }
        } else if (view == closeItem || view == barBg) {
            detailItemView.setVisibility(View.GONE);
            barBg.setVisibility(View.GONE);
            detailItem.setBackgroundResource(R.drawable.atom_flight_round8_bg_yellow);
        } else if (view == arrowView || view == backIcon) {
            getActivity().finish();
        }
    }

    /**
     * Sends the given parameter to the article price-detail service through the shared repository;
     * PriceDetailCallback receives this fragment.
     */
    public final void requestPriceDetail(BaseCommonParam param){
        GloabalRepository.INSTANCE.request(FlightServiceMap.FLIGHT_ARTICLE_PRICE_DETAIL,param,new PriceDetailCallback(this));
    }

    public void qStartShareActivity(String arg0, String arg1) {

    }

    public void qStartImageShare(String arg0, Uri arg1) {

    }

    public void qStartShare(String arg0, String arg1, String arg2, Bitmap arg3) {

    }

    @Override
    public void qOpenWebView(String arg0) {
    }

    public void qOpenWebView(String arg0, String arg1, int arg2, boolean arg3) {
    }

    public void qStartActivity(Intent intent) {
    }

    public void qStartActivity(Class<? extends Activity> activity) {
    }

    @Override
    public void qStartActivity(Class<? extends Activity> activity, Bundle bundle) {
    }

    @Override
    public void qStartActivityForResult(Class<? extends Activity> activity, Bundle bundle, int arg3) {
    }

    @Override
    public void qBackForResult(int arg0, Bundle arg1) {
    }

    public void qBackToActivity(Class<? extends Activity> activity, Bundle bundle) {
    }

    @Override
    public void qShowAlertMessage(final String title, final String message) {
    }

    @Override
    public void showErrorTip(final EditText mEditText,final String message) {
    }

    public void showToast(String arg0) {

    }

    public PopupWindow showTipView(View arg0) {
        return null;
    }

    public void processAgentPhoneCall(String arg0) {
    }

    public FragmentManager getV4FragmentManager() {
        return null;
    }

    public void onShowProgress(NetworkParam arg0) {
    }

    public void onCloseProgress(NetworkParam arg0) {
    }

    public void addMergeServiceMap(IServiceMap... arg0) {
    }

    public Handler getHandler() {
        return null;
    }

    public PatchTaskCallback getTaskCallback() {
        return null;
    }
}
