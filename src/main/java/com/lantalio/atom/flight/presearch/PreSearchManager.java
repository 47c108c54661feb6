/*
 * Runs speculative ("pre") flight list searches as a process-wide singleton, so later list
 * requests can be answered from stored results. The saved PreSearchData option sets the limit on
 * pre-searches, the strategy rules and the repository cache limits. Each user action is recorded
 * in PreSearchCache. The strategy checks that history against built search params and decides
 * whether to launch a PreSearchTask on AsyncTask's thread pool. searchCount limits pre-searches
 * between resets. startPreSearch and startCertaintySearch reset the count and run a
 * non-speculative task. getPreSearchResult reads results back from the repository.
 */
package com.lantalio.atom.flight.presearch;

import android.text.TextUtils;

import com.lantalio.atom.flight.core.network.FlightNetRequester;
import com.lantalio.atom.flight.core.presearch.PreSearchStrategyUtil;
import com.lantalio.atom.flight.model.FSearchParam;
import com.lantalio.atom.flight.model.param.flight.FlightMixwayListParam;
import com.lantalio.atom.flight.model.param.flight.FlightRoundwayListParam;
import com.lantalio.atom.flight.model.response.FlightStartResult;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchParams;
import com.lantalio.atom.flight.modules.search.searchforward.entity.PSearchResult;
import com.lantalio.atom.flight.modules.search.searchforward.repository.PreSearchRepository;
import com.lantalio.atom.flight.modules.search.searchforward.repository.PreSearchRepository2;
import com.lantalio.atom.flight.modules.search.searchforward.strategy.DefaultPreSearchStrategy;
import com.lantalio.atom.flight.modules.search.searchforward.strategy.PreSearchParamsFactory;
import com.lantalio.atom.flight.modules.search.searchforward.strategy.PreSearchStrategy;
import com.lantalio.atom.flight.portable.base.maingui.net.MainGuiNetClient;
import com.lantalio.atom.flight.portable.react.HybridIds;
import com.lantalio.atom.flight.portable.react.module.FRNSearchOTAManagerModule;
import com.lantalio.atom.flight.portable.utils.CityCacheHelper;
import com.lantalio.atom.flight.portable.utils.CityUtil;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AsyncTask;
import com.lantalio.tools.log.QLog;

public class PreSearchManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile PreSearchManager instance;
    private FlightStartResult.PreSearchData preSearchOption;
    /**
     * 已经预查询的次数
     */
    private int searchCount = 0;
    /**
     * Upper bound on searchCount. It is 0 when there is no option, so the limit-checking entry
     * points return at once.
     */
    private int maxPreSearchNum;

    private PreSearchStrategy strategy;

    /**
     * Built as PreSearchRepository2 sharing netRequester. clearCache clears both, while
     * clearRepository only clears stored results.
     */
    private PreSearchRepository repository;

    private PreSearchCache cache;

    private FlightNetRequester netRequester;

    /**
     * Strategy and repository must exist before resetOption, because resetOption configures them
     * whenever the saved option is non-null.
     */
    private PreSearchManager() {
        preSearchOption = CityCacheHelper.getObject("keyPreSearchOption", FlightStartResult.PreSearchData.class, null);
        if (!GlobalEnv.getInstance().isRelease()) {
            QLog.d("presearch", "constructor:");
            logOption(preSearchOption);
        }
        cache = new PreSearchCache();
        strategy = new DefaultPreSearchStrategy();
        netRequester = new MainGuiNetClient();
        repository = new PreSearchRepository2(netRequester);
        resetOption(preSearchOption);
    }

    /**
     * A null option only zeroes the limit; the strategy rules and repository cache limits keep
     * their previous settings. For example, an option with maxPreSearchNum 3 allows three
     * pre-search launches until resetCount or runSearch sets the count back to 0.
     */
    public void resetOption(FlightStartResult.PreSearchData option) {
        QLog.d("presearch", "resetOption:");
        this.preSearchOption = option;
        logOption(option);
        if (option == null) {
            maxPreSearchNum = 0;
        } else {
            maxPreSearchNum = option.maxPreSearchNum;
            strategy.setStrategies(option.strategies);
            repository.setCacheLimit(option.maxCacheNum, option.maxCacheTime);
        }
    }

    private static void logOption(FlightStartResult.PreSearchData option) {
        if (option == null) {
            QLog.d("presearch", "option null:");
        } else {
            QLog.d("presearch", "---------------------------");
            QLog.d("presearch", "abtest:" + option.abtest);
            QLog.d("presearch", "maxPreSearchNum:" + option.maxPreSearchNum);
            QLog.d("presearch", "maxCacheTime:" + option.maxCacheTime);
            QLog.d("presearch", "maxCacheNum:" + option.maxCacheNum);
            QLog.d("presearch", "version:" + option.version);
            QLog.d("presearch", "---------------------------");
        }
    }

    public static PreSearchManager getInstance() {
        if (instance == null) {
            synchronized (PreSearchManager.class) {
                if (instance == null) {
                    instance = new PreSearchManager();
                }
            }
        }
        return instance;
    }

    /**
     * The action is recorded only while under the limit. A null params still records the action
     * but launches nothing. The count rises only when the strategy approves, and before the task
     * is queued, so a failing task still uses up one slot.
     */
    public void presearchWithRequest(String action, PreSearchAction pArgs) {
        QLog.d("presearch", System.currentTimeMillis() + ": action begin");

        QLog.d("presearch", "presearch num " + searchCount + "---" + maxPreSearchNum);
        if (searchCount >= maxPreSearchNum) {
            return;
        }
        cache.addAction(action);
        QLog.d("presearch", "---action--all:" + cache.getActions());

        PSearchParams params = pArgs.getPreSearchParams();
        QLog.d("presearch", System.currentTimeMillis() + ": fetch params");

        if (params == null) {
            return;
        }
        boolean run = strategy.shouldPreSearch(cache, params);
        QLog.d("presearch", System.currentTimeMillis() + ": pattern time");
        if (run) {
            QLog.d("presearch", System.currentTimeMillis() + ": search begin");
            searchCount++;
            // Replaces any serviceMap already set on params with the factory's choice for these
            // params.
            params.serviceMap = PreSearchParamsFactory.getServiceMap(params);
            QLog.d("presearch", "=====presearch begin=====" + params.serviceMap.getDesc());
            QLog.d("presearch", "=====presearch2 begin=====" + params.serviceMap.getDesc());
            PreSearchTask task = new PreSearchTask(repository, params, true);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
            QLog.d("presearch", System.currentTimeMillis() + ": search end");

        }
    }

    /**
     * tryPerform "1" parses one-way/mixway params and "2" parses round-trip params. Any other
     * value, or empty params, leaves both city codes as "".
     */
    public void presearchByCityAndType(String action, String tryPerform, String params) {
        QLog.d("presearch", System.currentTimeMillis() + ": action begin");

        QLog.d("presearch", "presearch num " + searchCount + "---" + maxPreSearchNum);
        if (searchCount >= maxPreSearchNum) {
            return;
        }
        cache.addAction(action);
        QLog.d("presearch", "---action--all:" + cache.getActions());
        QLog.d("presearch2", "---action--all:" + cache.getActions());

        String depCityCode = "";
        String arrCityCode = "";

        if ("1".equals(tryPerform)) {
            if (!TextUtils.isEmpty(params)) {
                FlightMixwayListParam mixwayListParam = JsonUtils.parseObject(params, FlightMixwayListParam.class);
                depCityCode = mixwayListParam.depCity;
                arrCityCode = mixwayListParam.arrCity;
            }
        } else if ("2".equals(tryPerform)) {
            if (!TextUtils.isEmpty(params)) {
                FlightRoundwayListParam mixwayListParam = JsonUtils.parseObject(params, FlightRoundwayListParam.class);
                depCityCode = mixwayListParam.depCity;
                arrCityCode = mixwayListParam.arrCity;
            }
        }

        // A return of 2 means international and any other nonzero value domestic. The callback is
        // given this manager and the same tryPerform and params.
        int nationType = FSearchParam.getCityTypeFromLocalAndNet(depCityCode, arrCityCode, true, new CityTypeCallback(this, tryPerform, params));

        if (nationType == 0) {
            //本地没有 并且 net出错，就不请求预查价的接口了
            return;
        }

        presearchForType(tryPerform, params, nationType == 2);
    }

    /**
     * Does not check searchCount itself; that limit is applied only by the calling entry points,
     * such as presearchByCityAndType.
     */
    public void presearchForType(String tryPerform, String params, boolean isInter) {
        PSearchParams pSearchParams = buildSearchParams(tryPerform, params, isInter);
        QLog.d("presearch", System.currentTimeMillis() + ": fetch params");
        if (pSearchParams == null) {
            return;
        }
        boolean run = strategy.shouldPreSearch(cache, pSearchParams);
        QLog.d("presearch", System.currentTimeMillis() + ": pattern time");
        if (run) {
            QLog.d("presearch", System.currentTimeMillis() + ": search begin");
            searchCount++;
            pSearchParams.serviceMap = PreSearchParamsFactory.getServiceMap(pSearchParams);
            QLog.d("presearch", "==================presearch begin============================");
            QLog.d("presearch", "==================presearch2 begin============================");

            PreSearchTask task = new PreSearchTask(repository, pSearchParams, true);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
            QLog.d("presearch", System.currentTimeMillis() + ": search end");
        }
    }

    /**
     * Returns null for empty params, for a tryPerform other than "1" or "2", and when the
     * departure and arrival cities are equal. Otherwise it fills in the first-request flag and the
     * bundle versions, then picks the list service from isInter and the new-list switch.
     */
    private static PSearchParams buildSearchParams(String tryPerform, String params, boolean isInter) {
        PSearchParams pSearchParams = null;
        if (!TextUtils.isEmpty(params)) {
            if ("1".equals(tryPerform)) {
                FlightMixwayListParam mixwayListParam = JsonUtils.parseObject(params, FlightMixwayListParam.class);
                if (mixwayListParam.depCity.equals(mixwayListParam.arrCity)) {
                    return null;
                }
                PreSearchStrategyUtil.applyFuzzyType(mixwayListParam, mixwayListParam.getFuzzyType());
                mixwayListParam.firstRequest = true;
                mixwayListParam.rnVersion = HybridIds.getRNVersion("f_home_rn");
                mixwayListParam.rnVersionInland = HybridIds.getRNVersion(HybridIds.FLIGHT_INLAND_SEARCH_OTA);
                mixwayListParam.rnVersionInter = HybridIds.getRNVersion("f_flight_search_rn");
                QLog.d("DevTest rnVersion", mixwayListParam.rnVersion + "");

                boolean useNewList = PreSearchParamsFactory.useNewList(isInter);

                pSearchParams = new PSearchParams<FlightMixwayListParam>();
                pSearchParams.isInter = isInter;
                if (pSearchParams.isInter) {
                    pSearchParams.serviceMap = useNewList ? FlightServiceMap.FLIGHT_LIST_NEW : FlightServiceMap
                            .FLIGHT_MIXWAY_LIST;
                } else {
                    pSearchParams.serviceMap = useNewList ? FlightServiceMap.FLIGHT_LIST_RN_INLAND : FlightServiceMap
                            .FLIGHT_MIXWAY_LIST;
                }
                pSearchParams.param = mixwayListParam;
                pSearchParams.ext = 0;
                // isInter is recomputed here from the two cities, so the serviceMap chosen above
                // follows the argument, while applySearchType below follows this recomputed value.
                pSearchParams.isInter = FSearchParam.getNationType(mixwayListParam.depCity, mixwayListParam.arrCity)
                        == 2;
                pSearchParams.isMixway = true;
                PreSearchStrategyUtil.applySearchType(mixwayListParam, pSearchParams.isInter);
                mixwayListParam.preSearchAbTest = PreSearchManager.getInstance().getAbtest();
            } else if ("2".equals(tryPerform)) {
                FlightRoundwayListParam roundwayListParam = JsonUtils.parseObject(params, FlightRoundwayListParam
                        .class);
                if (roundwayListParam.depCity.equals(roundwayListParam.arrCity)) {
                    return null;
                }
                // Only the round-trip branch records the city pair and sets isPart. isPart is true
                // when getPartFlag returns 1.
                CityUtil.recordCityPair(roundwayListParam.depCity, roundwayListParam.arrCity);
                roundwayListParam.isPart = PreSearchStrategyUtil.getPartFlag(-1, isInter) == 1;
                roundwayListParam.firstRequest = true;
                roundwayListParam.rnVersion = HybridIds.getRNVersion("f_home_rn");
                roundwayListParam.rnVersionInland = HybridIds.getRNVersion(HybridIds.FLIGHT_INLAND_SEARCH_OTA);
                roundwayListParam.rnVersionInter = HybridIds.getRNVersion("f_flight_search_rn");
                QLog.d("DevTest rnVersion", roundwayListParam.rnVersion + "");

                boolean useNewList = PreSearchParamsFactory.useNewList(isInter);

                pSearchParams = new PSearchParams<FlightRoundwayListParam>();
                pSearchParams.param = roundwayListParam;
                if (isInter) {
                    pSearchParams.serviceMap = useNewList ? FlightServiceMap.FLIGHT_LIST_NEW : FlightServiceMap
                            .FLIGHT_ROUNDWAY_LIST;
                } else {
                    pSearchParams.serviceMap = useNewList ? FlightServiceMap.FLIGHT_LIST_RN_INLAND : FlightServiceMap
                            .FLIGHT_ROUNDWAY_LIST;
                }

                pSearchParams.ext = 0;
                pSearchParams.isMixway = false;
                pSearchParams.isInter = isInter;
                PreSearchStrategyUtil.applySearchType(roundwayListParam, pSearchParams.isInter);
                roundwayListParam.preSearchAbTest = PreSearchManager.getInstance().getAbtest();
            }
        }
        return pSearchParams;
    }

    /**
     * Null params are ignored.
     */
    public void submitPreSearch(PSearchParams param) {
        if (param != null) {
            repository.submit(param);
        }
    }

    public void recordAction(String action) {
        cache.addAction(action);
    }

    /**
     * Resets the count and the action history before running, and runs as pre-search from cache,
     * so runSearch does not submit the params to the repository.
     */
    public void startPreSearch(PSearchParams param) {
        if (param != null) {
            resetCount();
            runSearch(param, true, true);
        }
    }

    /**
     * Same city-type lookup as presearchByCityAndType, but it neither checks the limit nor records
     * an action. It ends in startPreSearch, which resets the count.
     */
    public void presearchCity(String tryPerform, String params) {
        String depCityCode = "";
        String arrCityCode = "";

        if ("1".equals(tryPerform)) {
            if (!TextUtils.isEmpty(params)) {
                FlightMixwayListParam mixwayListParam = JsonUtils.parseObject(params, FlightMixwayListParam.class);
                depCityCode = mixwayListParam.depCity;
                arrCityCode = mixwayListParam.arrCity;
            }
        } else if ("2".equals(tryPerform)) {
            if (!TextUtils.isEmpty(params)) {
                FlightRoundwayListParam mixwayListParam = JsonUtils.parseObject(params, FlightRoundwayListParam.class);
                depCityCode = mixwayListParam.depCity;
                arrCityCode = mixwayListParam.arrCity;
            }
        }

        int nationType = FSearchParam.getCityTypeFromLocalAndNet(depCityCode, arrCityCode, true, new CityTypeCallbackWithCache(this, tryPerform, params));

        if (nationType == 0) {
            //本地没有 并且 net出错，就不请求预查价的接口了
            return;
        }

        startPreSearchForType(tryPerform, params, nationType == 2);
    }

    public void startPreSearchForType(String tryPerform, String params, boolean isInter) {
        PSearchParams preSearchParams = buildSearchParams(tryPerform, params, isInter);
        startPreSearch(preSearchParams);
    }

    /**
     * Runs with both flags false, so runSearch first submits the params to the repository and
     * marks them as not from cache.
     */
    public void startCertaintySearch(PSearchParams params) {
        runSearch(params, false, false);
    }

    /**
     * Both paths zero searchCount and clear the repository's pending state before queuing a task
     * with the pre-search flag false. presearchStartTime is stored as a millisecond string for the
     * React module to read.
     */
    private void runSearch(PSearchParams pSearchParams, boolean isPresearch, boolean isFromCache) {
        FRNSearchOTAManagerModule.presearchStartTime = String.valueOf(System.currentTimeMillis());

        pSearchParams.isCache = isFromCache;
        searchCount = 0;
        if (!isPresearch) {
            submitPreSearch(pSearchParams);
        }
        QLog.d("presearch", "------------------ertainty search begin ------------------------------");
        repository.resetPending();
        PreSearchTask task = new PreSearchTask(repository, pSearchParams, false);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
    }

    /**
     * null when no option is loaded; this value is copied into each built request's
     * preSearchAbTest.
     */
    public String getAbtest() {
        return (preSearchOption == null) ? null : preSearchOption.abtest;
    }

    /**
     * -1 marks that no option is loaded.
     */
    public int getVersion() {
        return (preSearchOption == null) ? -1 : preSearchOption.version;
    }

    public PSearchResult getPreSearchResult(PSearchParams params) {
        return repository.getResult(params);
    }


    public void clearCache() {
        repository.clearCache();
        netRequester.clear();
    }

    /**
     * Also clears the recorded action history, so the strategy starts judging with no past
     * actions.
     */
    public void resetCount() {
        searchCount = 0;
        cache.clear();
    }

    /**
     * Called from FlightApplication.onTrimMemory. It leaves the count, the action history and the
     * net client untouched.
     */
    public void clearRepository() {
        repository.clearStorage();
    }

    public FlightStartResult.PreSearchData getOption() {
        return preSearchOption;
    }
}
