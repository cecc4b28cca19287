/*
 * Serves cached ad material for an ad position, counts views and clicks in Redis, and builds
 * tracking and landing URLs. getAdMaterial builds a click URL that carries the internal ids as
 * query parameters; redirectAdUrl later reads those same ids from the incoming parameters, counts
 * the click and swaps them for landing parameters. Each view or click also increments three Redis
 * counters (all-time per material, daily per material, daily per media position) and queues an
 * HTTP report on a shared pool.
 */
package com.zennerix.adapi.service;

import com.alibaba.fastjson.JSON;
import com.zennerix.adapi.commons.Metrics;
import com.zennerix.adapi.config.CountConfiguration;
import com.zennerix.adapi.config.RedisClient;
import com.zennerix.adapi.model.constant.AdApiRedisKey;
import com.zennerix.adapi.model.vo.AdMaterialApiVo;
import com.zennerix.adapi.utils.OkHttpUtils;
import com.zennerix.adapi.utils.UuidUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @Description 广告物料broker
 **/
@Metrics
@Service
@Deprecated
public class AdMaterialApiService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AdMaterialApiService.class);

    /**
     * Sent as the "mt" parameter of the count report, telling views from clicks.
     */
    public static final int MODELTYPE_MATERIAL_VIEW = 1001;
    public static final int MODELTYPE_MATERIAL_CLICK = 1002;

    @Autowired
    private RedisClient redisClient;

    /**
     * Selects the click-URL host in getAdClickUrl: "dev" or "test" use the test host, any other
     * value the production one.
     */
    @Value("${spring.profiles.active}")
    private String profilesActive;

    @Autowired
    private CountConfiguration countConfiguration;

    /**
     * The work queue has no bound, so ThreadPoolExecutor queues extra reports instead of starting
     * threads beyond the core count of twice the processors; the pool is static and shared by
     * every instance.
     */
    private static final ExecutorService HTTP_POOL = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors() * 2,
            Runtime.getRuntime().availableProcessors() * 4,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>());

    /**
     * Looks up the material cached under the position id and returns null when nothing is cached,
     * in which case no counter is touched and no report is sent.
     */
    public AdMaterialApiVo getAdMaterial(HashMap<String, String> params) throws Exception {
        String redisKey = AdApiRedisKey.redisKey + AdApiRedisKey.adPositionApiMaterial + params.get("adPositionId");
        Object obj = redisClient.getObject(redisKey);

        if (obj != null) {
            AdMaterialApiVo adMaterialApiVo = JSON.parseObject(obj.toString(), AdMaterialApiVo.class);
            // The ids go into params before getAdClickUrl runs, so the click URL carries them back
            // to redirectAdUrl.
            params.put("adPositionMaterialId", adMaterialApiVo.getAdPositionMaterialId() + "");
            params.put("mediaAdPositionId", adMaterialApiVo.getMediaAdPositionId() + "");
            //计算物料展现数
            calcMaterialExposureCount(params, adMaterialApiVo);
            adMaterialApiVo.setRedirectUrl(getAdClickUrl(params));
            doSendCountInfoForMaterial(params.get("adPositionId"), adMaterialApiVo.getAdPositionMaterialId() + "", MODELTYPE_MATERIAL_VIEW);
            // Cleared only after the URL is built and the report is queued, so the returned object
            // omits them while the URL keeps them.
            adMaterialApiVo.setAdPositionMaterialId(null);
            adMaterialApiVo.setMediaAdPositionId(null);

            return adMaterialApiVo;
        } else {
            return null;
        }

    }

    /**
     * Reads the media position id from params, so getAdMaterial must put it there first.
     */
    private void calcMaterialExposureCount(HashMap<String, String> params, AdMaterialApiVo adMaterialApiVo) throws Exception {
        String mediaAdPositionId = params.get("mediaAdPositionId");

        //物料总展现数(不会重置)
        redisClient.incr(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialTotalExposure +
                params.get("adPositionId") + AdApiRedisKey.adPositionMaterialId + adMaterialApiVo.getAdPositionMaterialId(), -1);
        //物料当天展现数
        redisClient.incr(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialExposure + LocalDate.now().toString() +
                AdApiRedisKey.adPositionMaterialId + adMaterialApiVo.getAdPositionMaterialId(), null);

        //媒体广告位当天展现数
        redisClient.incr(AdApiRedisKey.redisKey + AdApiRedisKey.mediaAdPositionExposure + LocalDate.now().toString() +
                AdApiRedisKey.mediaAdPositionId + mediaAdPositionId, null);
    }

    /**
     * Keys and values are UTF-8 URL-encoded, and entries with a null value are skipped.
     */
    private String getAdClickUrl(HashMap<String, String> params) throws UnsupportedEncodingException {
        String adApiHost = "https://api.adplatform.example/adapi/adMaterialApi/redirectAdUrl";

        if (StringUtils.equals(profilesActive, "dev") || StringUtils.equals(profilesActive, "test")) {
            adApiHost = "http://test.api.adplatform.example/adapi/adMaterialApi/redirectAdUrl";
        }
        StringBuffer redirectUrlSb = new StringBuffer(adApiHost);


        redirectUrlSb.append("?");

        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    redirectUrlSb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
                    redirectUrlSb.append("=");
                    redirectUrlSb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    redirectUrlSb.append("&");
                }

            }
        }

        String redirectUrlStr = redirectUrlSb.toString();
        // Drops the last character: the trailing "&", or the "?" when nothing was appended. For
        // example {a=1} gives "...?a=1&" and then "...?a=1", while empty params give the bare
        // host.
        redirectUrlStr = redirectUrlStr.substring(0, redirectUrlStr.length() - 1);

        return redirectUrlStr;
    }

    /**
     * Handles a click on a URL from getAdClickUrl: counts the click, then builds the landing URL
     * from whatever is left in params.
     */
    public String redirectAdUrl(HashMap<String, String> params) throws Exception {
        String mediaAdPositionId = params.get("mediaAdPositionId");
        String adPositionMaterialId = params.get("adPositionMaterialId");
        String adPositionId = params.get("adPositionId");

        String imei = params.get("imei");

        //物料总点击数(不会重置)
        redisClient.incr(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialTotalClick +
                adPositionId + AdApiRedisKey.adPositionMaterialId + adPositionMaterialId, -1);
        //物料当天点击数
        redisClient.incr(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialClick + LocalDate.now().toString() +
                AdApiRedisKey.adPositionMaterialId + adPositionMaterialId, null);

        //媒体广告位当天点击数
        redisClient.incr(AdApiRedisKey.redisKey + AdApiRedisKey.mediaAdPositionClick + LocalDate.now().toString() +
                AdApiRedisKey.mediaAdPositionId + mediaAdPositionId, null);

        // A null adPositionId fails here, and so does one without a "-" when index 1 is read. For
        // example "abc-home" gives appKey "abc" and appEntrance "home".
        String[] adPositionIdStrs = adPositionId.split("-");

        String appKey = adPositionIdStrs[0];
        String appEntrance = adPositionIdStrs[1];
        String spm = UuidUtil.getUuidByJdk(true);
        params.put("appKey", appKey);
        params.put("appEntrance", appEntrance);
        params.put("business", "money");
        //imei
        if (StringUtils.isNotBlank(imei)) {
            // The device id is forwarded under the key "i" only when it is not blank.
            params.put("i", imei);
        }
        params.put("spm", spm);

        // The ids were already read into locals above, so removing them here keeps them out of the
        // landing URL while the report below still uses them.
        params.remove("mediaAdPositionId");
        params.remove("adPositionMaterialId");
        params.remove("adPositionId");

        doSendCountInfoForMaterial(adPositionId, adPositionMaterialId, MODELTYPE_MATERIAL_CLICK);
        return getRedirectAdUrl(params);
    }

    /**
     * Builds the URL the same way as getAdClickUrl, but always against the landing host.
     */
    private String getRedirectAdUrl(HashMap<String, String> params) throws UnsupportedEncodingException {

        StringBuffer redirectUrlSb = new StringBuffer("http://m.landing.example");
        redirectUrlSb.append("?");
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    redirectUrlSb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
                    redirectUrlSb.append("=");
                    redirectUrlSb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    redirectUrlSb.append("&");
                }

            }
        }

        String redirectUrlStr = redirectUrlSb.toString();
        redirectUrlStr = redirectUrlStr.substring(0, redirectUrlStr.length() - 1);

        return redirectUrlStr;
    }


    /**
     * Records a view from explicit ids instead of the cache: the same three counters as
     * calcMaterialExposureCount, then a view report. The result is true whenever no increment
     * throws.
     */
    public boolean exposure(String adPositionId, Long mediaAdPositionId, Long adPositionMaterialId) throws Exception {

        //物料总展现数(不会重置)
        redisClient.incr(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialTotalExposure +
                adPositionId + AdApiRedisKey.adPositionMaterialId + adPositionMaterialId, -1);
        //物料当天展现数
        redisClient.incr(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialExposure + LocalDate.now().toString() +
                AdApiRedisKey.adPositionMaterialId + adPositionMaterialId, null);

        //媒体广告位当天展现数
        redisClient.incr(AdApiRedisKey.redisKey + AdApiRedisKey.mediaAdPositionExposure + LocalDate.now().toString() +
                AdApiRedisKey.mediaAdPositionId + mediaAdPositionId, null);

        doSendCountInfoForMaterial(adPositionId, adPositionMaterialId+"", MODELTYPE_MATERIAL_VIEW);
        return true;
    }

    /**
     * The click counterpart of exposure: the same three counters as redirectAdUrl with no URL
     * built, and true unless an increment throws.
     */
    public boolean click(String adPositionId, Long mediaAdPositionId, Long adPositionMaterialId) throws Exception {
        //物料总点击数(不会重置)
        redisClient.incr(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialTotalClick +
                adPositionId + AdApiRedisKey.adPositionMaterialId + adPositionMaterialId, -1);
        //物料当天点击数
        redisClient.incr(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialClick + LocalDate.now().toString() +
                AdApiRedisKey.adPositionMaterialId + adPositionMaterialId, null);

        //媒体广告位当天点击数
        redisClient.incr(AdApiRedisKey.redisKey + AdApiRedisKey.mediaAdPositionClick + LocalDate.now().toString() +
                AdApiRedisKey.mediaAdPositionId + mediaAdPositionId, null);
        doSendCountInfoForMaterial(adPositionId, adPositionMaterialId+"", MODELTYPE_MATERIAL_CLICK);
        return true;
    }


    /**
     * Returns at once; the report runs on HTTP_POOL, and a failure is only logged, never passed
     * back to the caller.
     */
    public void doSendCountInfoForMaterial(String positionId, String materialId, int modeltype) {
        HTTP_POOL.execute(() -> {
            try {
                // Sends only when the id splits into exactly two parts, so "abc-home" sends
                // appkey=abc and business=money-home, while "abc-home-x" is dropped here although
                // redirectAdUrl accepts it.
                if (org.apache.commons.lang.StringUtils.isNotBlank(positionId) && positionId.split("-").length == 2) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    // 包含APPID 广告位
                    params.put("appkey", positionId.split("-")[0]);
                    params.put("business", "money-" + positionId.split("-")[1]);
                    params.put("pmId", materialId);
                    params.put("mt", modeltype);
                    params.put("p", "ads");
                    OkHttpUtils.get(countConfiguration.getAddress(), params);
                }
            } catch (Exception e) {
                LOGGER.error("doSendCountInfoForMaterial ERROR", e);
            }
        });
    }
}
