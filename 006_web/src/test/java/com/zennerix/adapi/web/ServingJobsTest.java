/*
 * Covers the serving side: handing out a material for an ad position id, counting exposures and
 * clicks in Redis, redirecting clicks, rebuilding the Redis cache from the tables, and entrance
 * buoys and entrance clicks. Counters are read straight from Redis keys. Forwarded hits are read
 * from STAND_IN by appkey, link id and mt, where the tests expect 1001 for exposures and 1002 for
 * clicks. Ad position ids take the form appKey-entrance: serve-2 turns into appKey=serve and
 * appEntrance=2.
 */
package com.zennerix.adapi.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class ServingJobsTest extends ApiTestBase {

    /**
     * Reads a plain Redis string value, which is null when the key was never written.
     */
    private String counter(String key) {
        return redis.opsForValue().get(key);
    }

    /**
     * The forwarded count may arrive after the HTTP answer, so this polls every 100 ms for up to
     * 50 rounds, about 5 seconds. It then asserts the exact count, which catches too many as well
     * as too few.
     */
    private void awaitCount(String appkey, long linkId, int mt, int expected) throws InterruptedException {
        for (int i = 0; i < 50 && STAND_IN.getCount(appkey, String.valueOf(linkId), mt) < expected; i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, STAND_IN.getCount(appkey, String.valueOf(linkId), mt));
    }

    @Test
    void getAdMaterialServesCountsAndReports() throws Exception {
        long positionId = addPosition("serve-1");
        long linkId = addLink(positionId, "http://img.example/serve.png");
        JSONObject material = get("/adMaterialApi/getAdMaterial?adPositionId=serve-1&imei=IMEI9").getJSONObject("returnValue");
        assertEquals("http://img.example/serve.png", material.getString("imgUrl"));
        // The link id is kept out of the answer and travels only inside redirectUrl, together with
        // the position ids and the imei.
        assertNull(material.get("adPositionMaterialId"));
        String redirect = material.getString("redirectUrl");
        assertTrue(redirect.contains("adPositionMaterialId=" + linkId) && redirect.contains("mediaAdPositionId=" + positionId)
                && redirect.contains("imei=IMEI9") && redirect.contains("adPositionId=serve-1"), redirect);
        // One serve bumps three counters: the all-time total per position and link, and the
        // per-day counters for the link and for the position.
        assertEquals("1", counter("adapi:adPositionMaterialTotalExposure:serve-1:adPositionMaterialId:" + linkId));
        assertEquals("1", counter("adapi:adPositionMaterialExposure:" + TODAY + ":adPositionMaterialId:" + linkId));
        assertEquals("1", counter("adapi:mediaAdPositionExposure:" + TODAY + ":mediaAdPositionId:" + positionId));
        awaitCount("serve", linkId, 1001, 1);

        // An id of the right form with no position behind it gives a null returnValue, not an
        // error.
        assertNull(get("/adMaterialApi/getAdMaterial?adPositionId=serve-404").get("returnValue"));
    }

    @Test
    void getAdMaterialRefusesABlankOrMalformedPosition() {
        // Empty, with no dash, and with two dashes: all three are refused with errorCode 1001.
        for (String adPositionId : new String[]{"", "serve", "a-b-c"}) {
            JSONObject answer = get("/adMaterialApi/getAdMaterial?adPositionId=" + adPositionId);
            assertFalse(answer.getBooleanValue("successed"));
            assertEquals("1001", answer.getString("errorCode"));
        }
    }

    @Test
    void redirectAdUrlCountsAClickAndRedirects() throws Exception {
        long positionId = addPosition("serve-2");
        long linkId = addLink(positionId, "http://img.example/click.png");
        String redirect = get("/adMaterialApi/getAdMaterial?adPositionId=serve-2&imei=IMEI7").getJSONObject("returnValue").getString("redirectUrl");
        // Replays the redirectUrl's raw query as it stands, so its encoding is kept.
        ResponseEntity<String> answer = exchange(HttpMethod.GET, "/adMaterialApi/redirectAdUrl?" + URI.create(redirect).getRawQuery(), null);
        assertEquals(HttpStatus.FOUND, answer.getStatusCode());
        String location = answer.getHeaders().getLocation().toString();
        // The landing URL carries the appKey and entrance split from serve-2 and the imei as i,
        // but not the link id.
        assertTrue(location.startsWith("http://m.landing.example?") && location.contains("appKey=serve") && location.contains("appEntrance=2")
                && location.contains("i=IMEI7") && !location.contains("adPositionMaterialId"), location);
        assertEquals("1", counter("adapi:adPositionMaterialTotalClick:serve-2:adPositionMaterialId:" + linkId));
        assertEquals("1", counter("adapi:adPositionMaterialClick:" + TODAY + ":adPositionMaterialId:" + linkId));
        assertEquals("1", counter("adapi:mediaAdPositionClick:" + TODAY + ":mediaAdPositionId:" + positionId));
        awaitCount("serve", linkId, 1002, 1);
    }

    @Test
    void exposureAndClickCountByIds() throws Exception {
        // Ids 77 and 88 need no rows behind them, since these endpoints only count.
        String ids = "?adPositionId=serve-3&mediaAdPositionId=77&adPositionMaterialId=88";
        assertTrue(get("/adMaterialApi/exposure" + ids).getBooleanValue("returnValue"));
        assertTrue(get("/adMaterialApi/exposure" + ids).getBooleanValue("returnValue"));
        assertTrue(get("/adMaterialApi/click" + ids).getBooleanValue("returnValue"));
        // Two exposures and one click show as counts of 2, 2 and 1, and are forwarded as 2 under
        // mt 1001 and 1 under mt 1002.
        assertEquals("2", counter("adapi:adPositionMaterialTotalExposure:serve-3:adPositionMaterialId:88"));
        assertEquals("2", counter("adapi:mediaAdPositionExposure:" + TODAY + ":mediaAdPositionId:77"));
        assertEquals("1", counter("adapi:adPositionMaterialClick:" + TODAY + ":adPositionMaterialId:88"));
        awaitCount("serve", 88, 1001, 2);
        awaitCount("serve", 88, 1002, 1);
    }

    @Test
    void initCacheReloadsRedisOnlyWhenNothingIsServed() {
        long positionId = addPosition("serve-4");
        long linkId = addLink(positionId, "http://img.example/cache.png");
        // These table values match nothing served so far, so the counters can only show 40 and 12
        // after the reload if they were taken from the tables.
        jdbc.update("update adapi_ad_position_material_ctr set total_clicknum = 4, total_exposurenum = 40 where ad_position_material_id = ?", linkId);
        jdbc.update("update adapi_ad_position_material_exposure_click set ad_position_material_exposurenum = 12 where ad_position_material_id = ?", linkId);
        Set<String> keys = redis.keys("adapi:*");
        // Empties every adapi key so initCache starts from nothing.
        redis.delete(keys);

        get("/adMaterialApi/initCache");
        // After the reload serve-4 serves its link again, and the link's entry is back in the
        // per-position hash.
        assertEquals(linkId, served("serve-4").getLongValue("adPositionMaterialId"));
        assertTrue(redis.opsForHash().hasKey("adapi:adPositionMaterial:mediaAdPositionId:" + positionId, String.valueOf(linkId)));
        assertEquals("40", counter("adapi:adPositionMaterialTotalExposure:serve-4:adPositionMaterialId:" + linkId));
        assertEquals("12", counter("adapi:adPositionMaterialExposure:" + TODAY + ":adPositionMaterialId:" + linkId));

        get("/adMaterialApi/initCache");
        // A second initCache leaves the total at 40.
        assertEquals("40", counter("adapi:adPositionMaterialTotalExposure:serve-4:adPositionMaterialId:" + linkId));
    }

    @Test
    void getAdInfoServesTheEntranceBuoyAndCachesIt() {
        jdbc.update("insert into info_ad_entrance_buoy (app_key, entrance_id, img, size, main_title, subtitle) values ('buoy', 3, 'http://img.example/buoy.png', '50x50', 'main', 'sub')");
        JSONObject buoy = get("/getAdInfo?appKey=buoy&entranceId=3&appType=android&imei=I1").getJSONObject("returnValue");
        assertEquals("http://img.example/buoy.png", buoy.getString("imgUrl"));
        assertEquals("main", buoy.getString("mainTitle"));
        // The website is built from appKey, appType, entrance and a fixed business value. Android
        // passes the imei as i, and iOS passes the idfa as f below.
        assertEquals("http://m.landing.example?appKey=buoy&appType=android&appEntrance=3&business=money&i=I1", buoy.getString("website"));
        assertTrue(buoy.getString("showLinks").endsWith("entranceId=3&opeation=2"));
        // The served buoy is cached as JSON under one key per appKey and entrance.
        assertEquals("main", JSONObject.parseObject(counter("adapi:appKey:buoy:entranceId:3")).getString("mainTitle"));
        assertEquals("http://m.landing.example?appKey=buoy&appType=ios&appEntrance=3&business=money&f=F2",
                get("/getAdInfo?appKey=buoy&entranceId=3&appType=ios&idfa=F2").getJSONObject("returnValue").getString("website"));
        // There is no row for entrance 4, so returnValue is null.
        assertNull(get("/getAdInfo?appKey=buoy&entranceId=4").get("returnValue"));
    }

    @Test
    void entranceClickCountsPerDayAndOperation() {
        get("/click?appKey=entry&entranceId=5&opeation=1");
        get("/click?appKey=entry&entranceId=5&opeation=1");
        get("/click?appKey=entry&entranceId=5&opeation=2");
        get("/click?appKey=entry&entranceId=5&opeation=3");
        // Each key holds the day, opeation, appKey and entrance, so the two hits with opeation 1
        // read "2".
        String prefix = "adapi:datetime:" + TODAY + ":opeation:";
        assertEquals("2", counter(prefix + "1:appKey:entry:entranceId:5"));
        assertEquals("1", counter(prefix + "2:appKey:entry:entranceId:5"));
        // Opeation 3 writes no key, so only opeations 1 and 2 leave keys.
        assertEquals(2, redis.keys("adapi:datetime:*:appKey:entry:*").size());
    }
}
