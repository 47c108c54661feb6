/*
 * Sets up the flight app process at startup and holds process-wide static state that other screens
 * read and write. onCreate runs in a fixed order: image loading, dev-only debug settings, Fresco
 * and the app initializer, then choosing the inland search hybrid id from the A/B map, then
 * browser init, plugin registration on two hybrid projects and React package registration. The
 * static showTools, hiddenTools, removeTools and share methods forward to the FlightSmallBallTools
 * singleton, which FlightSmallBallTools.init sets up in onCreate. onTrimMemory clears the
 * pre-search repository when memory runs low.
 */
package com.lantalio.atom.flight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.bridge.Callback;
import com.lantalio.atom.flight.core.abtest.AbTestManager;
import com.lantalio.atom.flight.core.cache.YInstanceCacheManager;
import com.lantalio.atom.flight.core.hybrid.FlightDynamicPlugin;
import com.lantalio.atom.flight.core.hybrid.FlightPluginRegistrar;
import com.lantalio.atom.flight.core.hybrid.FlightUniversalPlugin;
import com.lantalio.atom.flight.presearch.PreSearchManager;
import com.lantalio.atom.flight.core.startup.FlightInitTask;
import com.lantalio.atom.flight.model.response.FlightLoginResult;
import com.lantalio.atom.flight.portable.push.PushEventManager;
import com.lantalio.atom.flight.portable.react.FRNReactPackage;
import com.lantalio.atom.flight.portable.react.HybridIds;
import com.lantalio.atom.flight.portable.utils.AppInitializer;
import com.lantalio.atom.flight.portable.utils.CityCacheHelper;
import com.lantalio.atom.flight.portable.utils.CompatUtil;
import com.lantalio.atom.flight.portable.utils.ErrorReporter;
import com.lantalio.atom.flight.portable.utils.FeatureGate;
import com.lantalio.atom.flight.portable.utils.StringUtil;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.atomenv.env.debug.DevelopSetting;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.hy.Project;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.browser.QBrowserInit;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.qav.QAV;
import com.lantalio.react.QReactNative;
import com.lantalio.tools.log.QLog;
import com.cyvabex.core.cache.YReactCacheManager;

import java.util.List;
import java.util.Map;

import qunar.lego.utils.Pitcher;

public class FlightApplication extends QApplication {
    private static final String FLIGHT_DYNAMIC_HYBRID_ID = "f_flight_dynamic_hy";
    public static final String KEY_PRE_SEARCH_OPTION = "keyPreSearchOption";
    public static long applicationStartTime;
    public static String flightListTypeInStack = "";
    public static boolean isAddView = false;
    /**
     * 搜索列表是否是国内榜单
     */
    public static boolean flightListInlandInStack = true;
    public static String otaTypeInStack = "";
    public static boolean otaTypeInlandInStack = true;
    /**
     * 是否显示 mock的 Flag,默认是false，表示不显示
     */
    public static boolean isOpenMockPageFlag = false;

    public static FlightLoginResult.Global global;

    public static String globalSearchRnAbt;
    public static String globalSearchRnAbtForInland;
    public static String globalReserveListRnAbt;

    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity;

    /**
     * Set by both the constructor and onCreate, so currentApplication returns this instance from
     * construction on, before onCreate has run.
     */
    private static FlightApplication mApplication;

    /**
     * Last scheme passed to showTools. It stays null until the first call, and showTools(Activity)
     * reuses it.
     */
    private static String schemeUrl;

    // 国内深浅版本的AB灰度主副包
    public static String FLIGHT_MIRROR = "flight_major_bundle_mirror";
    /**
     * Fallback scheme that showTools uses when it gets a null or empty scheme.
     */
    public static final String KEY_SHOW_BALL_TOOLS_SCHEME = "exampleapp://react/open?hybridId=f_toolbox_rn";

    /**
     * 实例缓存管理器
     */
    public static YInstanceCacheManager flightAppYInstanceCacheManager;
    public static final String TAG_CABIN_ABTEST = "TagCabinAbTest";
    public FlightApplication() {
        mApplication = this;
    }

    /**
     * Remembers the chosen scheme even when activity is null, so a later showTools(activity) opens
     * the same page. For example, showTools("", null) stores KEY_SHOW_BALL_TOOLS_SCHEME and shows
     * nothing.
     */
    public static void showTools(String newScheme, final Activity activity) {
        schemeUrl = TextUtils.isEmpty(newScheme) ? KEY_SHOW_BALL_TOOLS_SCHEME : newScheme;
        if (activity != null) {
            FlightSmallBallTools.getInstance().show(activity, schemeUrl);
        }
    }

    public static Application currentApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        QLog.d("~~~~~~~Application start~~~~~~~~~~");
        super.onCreate();

        // Taken after super.onCreate, so the recorded start time excludes the base class's setup.
        applicationStartTime = System.currentTimeMillis();
        ImageLoader.getInstance(this);
        // Dev builds only: proxy and config server addresses come from CityCacheHelper with
        // built-in defaults, so a tester can redirect them without rebuilding. Fixed debug
        // identifiers are then set.
        if (GlobalEnv.getInstance().isDev()) {
            String pitcherServer = CityCacheHelper.getString("pitcher_server", "http://pitcher-proxy.example/pitcher-proxy");
            Pitcher.setDefaultProxyUrl(pitcherServer);
            DevelopSetting.getInstance().setUid("baidu");
            DevelopSetting.getInstance().setVid("60001191");
            String hotDogServer = CityCacheHelper.getString("cfg_server", "http://config.example/ca");
            DevelopSetting.getInstance().setHotDogUrl(hotDogServer);
            DevelopSetting.getInstance().setPid("10010");
            QAV.make(getContext()).setPid("111111", "");
        }

        mApplication = this;
        FlightSmallBallTools.init(this);
        initFresco();
        init();
        // Must run before any search page opens, because it writes
        // HybridIds.FLIGHT_INLAND_SEARCH_OTA, which PreSearchManager reads when it builds request
        // versions.
        initHybirdId4Pre();
        if (CompatUtil.needReleaseHomeRn()) {
            // 销毁f_only_home_rn活动
            YReactCacheManager.getInstance().addDestoryCallBack("f_only_home_rn", new CacheDestroyCallback(this));
        }
        PushEventManager.INSTANCE.initPushEvent();
        // An exception here is logged so startup continues; if QBrowserInit.init throws,
        // FlightInitTask is not started.
        try {
            QBrowserInit.init();
            new FlightInitTask().execute();
        } catch (Exception e) {
            QLog.e(e);
        }
        QReactNative.registerReactPackage("route_service_rn", new FRNReactPackage());
        Project dynamicProject = ProjectManager.getInstance().getProject(FLIGHT_DYNAMIC_HYBRID_ID);
        List<String> handlerList = dynamicProject.getPluginManager().getHanderNameInfo();

        // Each plugin is added only if its class name is not already registered, so no handler is
        // registered twice on this project.
        if (!handlerList.contains(FlightDynamicPlugin.class.getName())) {
            dynamicProject.getPluginManager().addPlugin(FlightDynamicPlugin.class.getName());
        }

        if (!handlerList.contains(FlightPluginRegistrar.class.getName())) {
            dynamicProject.getPluginManager().addPlugin(FlightPluginRegistrar.class.getName());
        }

        // Universal project registration has its own try block, so a failure here is only logged
        // and does not stop the last React package registration.
        try {
            Project universalProject = ProjectManager.getInstance().getProject("f_flight_universal_hy");
            List<String> pluginList = universalProject.getPluginManager().getHanderNameInfo();
            if (!pluginList.contains(FlightUniversalPlugin.class.getName())) {
                universalProject.getPluginManager().addPlugin(FlightUniversalPlugin.class.getName());
            }
        } catch (Exception e) {
            QLog.e(e);
        }
        QReactNative.registerReactPackage("f_toolbox_rn", new FRNReactPackage());
        QLog.d("~~~~~~~Application end~~~~~~~~~~");
    }

    /**
     * Picks the inland search bundle id. Only strategy "b", with package info present and
     * f_home_rn at version 123 or above, selects f_major_bundle_mr_rn. Strategy "b" with f_home_rn
     * at 120 falls back to f_major_bundle_rn and reports an error. Strategy "a" or an empty
     * strategy goes straight to f_major_bundle_rn.
     */
    private void initHybirdId4Pre() {
        long s = System.currentTimeMillis();
        String strategy = getMajorABStrategy();
        if (!StringUtil.isEmpty(strategy) && "b".equals(strategy)) {
            HybridInfo hybridInfoBroadcastR = CompatUtil.getQpInfo("f_major_bundle_mr_rn");
            if (hybridInfoBroadcastR == null) {
                HybridIds.FLIGHT_INLAND_SEARCH_OTA = "f_major_bundle_rn";
                // Missing package info under strategy "b" is reported, and the method returns
                // before the timing log.
                ErrorReporter.report("f_major_bundle_mr_rn", "strategy b without hybridInfo");
                QLog.d("f_major_bundle_mr_rn_qp_version_无qp包版本");
                return;
            }
            QLog.d("f_major_bundle_mr_rn_qp_version_" + hybridInfoBroadcastR.version);
            // 如果版本低于123，就走老包，否则走新包
            if (FeatureGate.isRnVersionAtLeast("f_home_rn", 123)) {
                HybridIds.FLIGHT_INLAND_SEARCH_OTA = "f_major_bundle_mr_rn";
            } else {
                QLog.d("f_major_bundle_mr_rn_home_rn_低于123");
                ErrorReporter.report("f_major_bundle_mr_rn", "f_home_rn version lower than 123");
                HybridIds.FLIGHT_INLAND_SEARCH_OTA = "f_major_bundle_rn";
            }
        } else {
            HybridIds.FLIGHT_INLAND_SEARCH_OTA = "f_major_bundle_rn";
        }
        QLog.d("native_spy","init hybridid cost..."+(System.currentTimeMillis() - s)+"ms");
    }

    /**
     * Returns "" rather than null when the FLIGHT_MIRROR key is absent, so the caller's string
     * comparison never sees null.
     */
    private String getMajorABStrategy() {
        Map<String, String> abtestMap = AbTestManager.getInstance().getAbTestMap();
        return abtestMap.get(FLIGHT_MIRROR) == null ? "" : abtestMap.get(FLIGHT_MIRROR);
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and downsampling decodes images
     * closer to their display size. Both reduce bitmap memory.
     */
    private void initFresco() {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .build();
        Fresco.initialize(this, config);
    }

    private void init() {
        new AppInitializer(this).start();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 内存紧张时清空预查价存储
        if (level == TRIM_MEMORY_RUNNING_CRITICAL || level >= TRIM_MEMORY_MODERATE) {
            PreSearchManager.getInstance().clearRepository();
        }
    }

    /**
     * Reuses the scheme from the previous showTools call. Before any such call schemeUrl is null,
     * which falls back to the default scheme.
     */
    public static void showTools(final Activity activity) {
        showTools(schemeUrl, activity);
    }

    public static void removeTools() {
        FlightSmallBallTools.getInstance().remove();
    }

    public static void hiddenTools() {
        FlightSmallBallTools.getInstance().hide();
    }

    public static void share(String config, Callback success, Callback error) {
        FlightSmallBallTools.getInstance().share(config, success, error);
    }

}
