/*
 * End-to-end checks of the ad position material endpoints. Each test creates its own media ad
 * position under a distinct adPositionId, so tests never share served keys or link rows. A test
 * drives the running service over HTTP through the ApiTestBase helpers, then reads MariaDB through
 * jdbc and Redis through redis to see what the service wrote: link rows, per-link CTR and counter
 * rows, the per-position hash of cached links, and the served material key. Every day string comes
 * from LocalDate.now(), so past-day rows are built relative to the run date.
 */
package com.zennerix.adapi.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AdPositionMaterialJobsTest extends ApiTestBase {

    /**
     * These are ISO day strings computed once when the class loads. A run that crosses midnight
     * therefore shifts the expected days.
     */
    private static final String FOUR_DAYS_AGO = LocalDate.now().minusDays(4).toString();

    private static final String THREE_DAYS_AGO = LocalDate.now().minusDays(3).toString();

    /**
     * Reads one link's entry from the position's hash named by AD_MATERIAL_CTR_VO, using the link
     * id as the field. A missing field yields null, because fastjson parses a null string to null.
     */
    private JSONObject ctrVo(long mediaAdPositionId, long linkId) {
        return JSON.parseObject((String) redis.opsForHash().get("adapi:adPositionMaterial:mediaAdPositionId:" + mediaAdPositionId, String.valueOf(linkId)));
    }

    /**
     * Posts the list query for one position and one day, and returns only the page's rows from
     * inside returnValue.
     */
    private JSONArray list(long mediaAdPositionId, String day) {
        return post("/adPositionMaterial/getList", Map.of("mediaAdPositionId", mediaAdPositionId, "ctrCalcTime", day))
                .getJSONObject("returnValue").getJSONArray("list");
    }

    /**
     * A single add is expected to reach every store the service keeps for a link, from the
     * database rows to the served Redis key.
     */
    @Test
    void addLinksAMaterialAndServesIt() {
        long positionId = addPosition("apm-add");
        long linkId = addLink(positionId, "http://img.example/add.png");

        Map<String, Object> link = jdbc.queryForMap("select * from ad_position_material where id = ?", linkId);
        assertEquals(1, link.get("status"));
        assertEquals("intro", jdbc.queryForObject("select introduction from material where id = ?", String.class, link.get("material_id")));
        // 0.9 is the starting CTR expected for a link that has no counts yet.
        assertEquals(0.9, jdbc.queryForObject("select ctr from adapi_ad_position_material_ctr where ad_position_material_id = ?", Double.class, linkId));
        assertEquals(1, jdbc.queryForObject("select count(*) from adapi_ad_position_material_exposure_click where ad_position_material_id = ?", Integer.class, linkId));
        assertEquals(1, jdbc.queryForObject("select count(*) from adapi_media_ad_position_exposure_click where media_ad_position_id = ?", Integer.class, positionId));
        // material_num counts the position's links, so it is 1 after the first add.
        assertEquals(1, jdbc.queryForObject("select material_num from media_ad_position where id = ?", Integer.class, positionId));
        assertEquals(1, ctrVo(positionId, linkId).getIntValue("status"));
        // served is keyed by the string adPositionId, not by the numeric position id.
        JSONObject served = served("apm-add");
        assertEquals(linkId, served.getLongValue("adPositionMaterialId"));
        assertEquals("title", served.getString("title"));
    }

    /**
     * materialIds pair with imgUrls by index: the first image reuses the existing material and the
     * second is given 0. Names get suffixes starting at 1 (batch1), and material_num counts both
     * links.
     */
    @Test
    void addBatchLinksEachImage() {
        long positionId = addPosition("apm-batch");
        post("/material/add", Map.of("name", "for batch"));
        // Relies on the newest material having the highest id.
        long materialId = jdbc.queryForObject("select max(id) from material", Long.class);
        JSONObject answer = post("/adPositionMaterial/addBatch", Map.of("mediaAdPositionId", positionId, "name", "batch", "size", "1x1",
                "materialIds", List.of(materialId, 0), "imgUrls", List.of("http://img.example/b1.png", "http://img.example/b2.png")));
        assertTrue(answer.getBooleanValue("returnValue"));
        List<Map<String, Object>> links = jdbc.queryForList("select name, material_id, img_url from ad_position_material where media_ad_position_id = ? order by id", positionId);
        assertEquals(2, links.size());
        assertEquals("batch1", links.get(0).get("name"));
        assertEquals(materialId, ((Number) links.get(0).get("material_id")).longValue());
        assertEquals("http://img.example/b2.png", links.get(1).get("img_url"));
        assertEquals(2, jdbc.queryForObject("select material_num from media_ad_position where id = ?", Integer.class, positionId));
    }

    @Test
    void updateStatusMovesTheServedMaterial() {
        long positionId = addPosition("apm-status");
        long first = addLink(positionId, "http://img.example/s1.png");
        long second = addLink(positionId, "http://img.example/s2.png");
        // The test does not fix which of the two links is served, so it reads the served one and
        // expects the other one to take over.
        long servedId = served("apm-status").getLongValue("adPositionMaterialId");
        long other = servedId == first ? second : first;

        // Disabling the served link (status 0) must move serving to the other link and set status
        // 0 both in the cached entry and in the CTR row.
        assertTrue(put("/adPositionMaterial/updateStatus?id=" + servedId + "&status=0", null).getBooleanValue("returnValue"));
        assertEquals(other, served("apm-status").getLongValue("adPositionMaterialId"));
        assertEquals(0, ctrVo(positionId, servedId).getIntValue("status"));
        assertEquals(0, jdbc.queryForObject("select status from adapi_ad_position_material_ctr where ad_position_material_id = ?", Integer.class, servedId));

        // Deleting (status 2) an enabled link is refused with successed false, and the row keeps
        // status 1. A link must be disabled before it can be deleted.
        assertFalse(put("/adPositionMaterial/updateStatus?id=" + other + "&status=2", null).getBooleanValue("successed"));
        assertEquals(1, jdbc.queryForObject("select status from ad_position_material where id = ?", Integer.class, other));

        // Deleting the disabled link removes its hash entry and its CTR row, and lowers
        // material_num from 2 to 1.
        assertTrue(put("/adPositionMaterial/updateStatus?id=" + servedId + "&status=2", null).getBooleanValue("returnValue"));
        assertNull(ctrVo(positionId, servedId));
        assertEquals(1, jdbc.queryForObject("select material_num from media_ad_position where id = ?", Integer.class, positionId));
        assertEquals(0, jdbc.queryForObject("select count(*) from adapi_ad_position_material_ctr where ad_position_material_id = ?", Integer.class, servedId));

        // Switching the remaining link off and on again leaves it as the served one.
        assertTrue(put("/adPositionMaterial/updateStatus?id=" + other + "&status=0", null).getBooleanValue("returnValue"));
        assertTrue(put("/adPositionMaterial/updateStatus?id=" + other + "&status=1", null).getBooleanValue("returnValue"));
        assertEquals(other, served("apm-status").getLongValue("adPositionMaterialId"));

        // Once no enabled link is left, the served key disappears. Adding a link with status 0
        // does not bring it back.
        assertTrue(put("/adPositionMaterial/updateStatus?id=" + other + "&status=0", null).getBooleanValue("returnValue"));
        assertNull(served("apm-status"));
        post("/adPositionMaterial/add", Map.of("mediaAdPositionId", positionId, "name", "off", "status", 0, "images", List.of(image("http://img.example/off.png"))));
        assertNull(served("apm-status"));
    }

    /**
     * Update replaces the name, title and image. The hash entry and the CTR row take the new image
     * URL, and the served material takes the new title.
     */
    @Test
    void updateRewritesTheLinkAndItsCache() {
        long positionId = addPosition("apm-update");
        long linkId = addLink(positionId, "http://img.example/u1.png");
        long materialId = jdbc.queryForObject("select material_id from ad_position_material where id = ?", Long.class, linkId);
        JSONObject answer = put("/adPositionMaterial/update", Map.of("id", linkId, "mediaAdPositionId", positionId, "materialId", materialId,
                "name", "renamed", "title", "new title", "images", List.of(image("http://img.example/u2.png"))));
        assertTrue(answer.getBooleanValue("returnValue"));
        assertEquals("renamed", jdbc.queryForObject("select name from ad_position_material where id = ?", String.class, linkId));
        assertEquals("http://img.example/u2.png", ctrVo(positionId, linkId).getString("imgUrl"));
        assertEquals("http://img.example/u2.png", jdbc.queryForObject("select img_url from adapi_ad_position_material_ctr where ad_position_material_id = ?", String.class, linkId));
        assertEquals("new title", served("apm-update").getString("title"));
    }

    /**
     * Today's row is computed from the live counters and compared with yesterday's stored row,
     * while a past day returns its stored row unchanged.
     */
    @Test
    void getListShowsTodayAgainstYesterdayAndPastDaysAsStored() {
        long positionId = addPosition("apm-list");
        long linkId = addLink(positionId, "http://img.example/l.png");
        // Sets the live counters the service reads for today: 30 clicks and 100 exposures.
        jdbc.update("update adapi_ad_position_material_exposure_click set ad_position_material_clicknum = 30, ad_position_material_exposurenum = 100 where ad_position_material_id = ?", linkId);
        // Stores yesterday as 10 clicks and 50 exposures (ctr 0.2), the base for today's rises.
        jdbc.update("insert into ad_position_material_ctr (ad_position_material_id, clicknum, exposurenum, ctr, clicknum_rise, date_time) values (?, 10, 50, 0.2, 0.5, ?)",
                linkId, LocalDate.now().minusDays(1).toString());

        JSONObject today = list(positionId, TODAY).getJSONObject(0);
        // The expected rises follow from (today − yesterday) / yesterday. 30/100 gives ctr 0.3,
        // clicks give (30−10)/10 = 2.0, exposures give (100−50)/50 = 1.0, and ctr gives
        // (0.3−0.2)/0.2 = 0.5.
        assertEquals(30, today.getIntValue("clicknum"));
        assertEquals(0.3, today.getDoubleValue("ctr"));
        assertEquals(2.0, today.getDoubleValue("clicknumRise"));
        assertEquals(1.0, today.getDoubleValue("exposurenumRise"));
        assertEquals(0.5, today.getDoubleValue("ctrRise"));
        assertEquals("http://img.example/l.png", today.getJSONArray("images").getJSONObject(0).getString("imgUrl"));

        // A past day is read as stored, so yesterday shows 50 exposures and the inserted
        // clicknum_rise of 0.5, not a recomputed value.
        JSONObject yesterday = list(positionId, LocalDate.now().minusDays(1).toString()).getJSONObject(0);
        assertEquals(50, yesterday.getIntValue("exposurenum"));
        assertEquals(0.5, yesterday.getDoubleValue("clicknumRise"));
    }

    /**
     * Manual corrections of past days: each call may set clicks, exposures or both for one day,
     * and the rises, totals and position row follow.
     */
    @Test
    void updateCtrCorrectsAPastDay() {
        long positionId = addPosition("apm-ctr");
        long linkId = addLink(positionId, "http://img.example/c.png");
        String update = "/adPositionMaterial/updateCtr?id=" + linkId;
        assertTrue(post(update + "&clicknum=10&exposurenum=100&date=" + FOUR_DAYS_AGO, null).getBooleanValue("returnValue"));
        assertTrue(post(update + "&clicknum=30&date=" + THREE_DAYS_AGO, null).getBooleanValue("returnValue"));
        // The second call sets only exposures, and the 30 clicks from the first call are kept.
        assertTrue(post(update + "&exposurenum=150&date=" + THREE_DAYS_AGO, null).getBooleanValue("returnValue"));

        Map<String, Object> day = jdbc.queryForMap("select * from ad_position_material_ctr where ad_position_material_id = ? and date_time = ?", linkId, THREE_DAYS_AGO);
        // The day's figures are traced from the earlier calls. Three days ago holds 30 clicks and
        // 150 exposures, so ctr is 30/150 = 0.2. Against four days ago (10 and 100), clicks rise
        // (30−10)/10 = 2.0 and exposures rise (150−100)/100 = 0.5. Since the day had no counted
        // traffic, the manual offsets equal the whole values.
        assertEquals(30L, ((Number) day.get("clicknum")).longValue());
        assertEquals(150L, ((Number) day.get("exposurenum")).longValue());
        assertEquals(0.2, day.get("ctr"));
        assertEquals(2.0, day.get("clicknum_rise"));
        assertEquals(0.5, day.get("exposurenum_rise"));
        assertEquals(30L, ((Number) day.get("manual_click_offset")).longValue());
        assertEquals(150L, ((Number) day.get("manual_exposure_offset")).longValue());

        // Changing an earlier day recomputes the following day's rise: (30−5)/5 = 5.0.
        assertTrue(post(update + "&clicknum=5&date=" + FOUR_DAYS_AGO, null).getBooleanValue("returnValue"));
        assertEquals(5.0, jdbc.queryForObject("select clicknum_rise from ad_position_material_ctr where ad_position_material_id = ? and date_time = ?", Double.class, linkId, THREE_DAYS_AGO));

        // The position's day row mirrors its only link: 150 exposures and ctr 0.2.
        Map<String, Object> positionDay = jdbc.queryForMap("select * from media_ad_position_ctr where media_ad_position_id = ? and date_time = ?", positionId, THREE_DAYS_AGO);
        assertEquals(150L, ((Number) positionDay.get("exposurenum")).longValue());
        assertEquals(0.2, positionDay.get("ctr"));
        // The totals sum the corrected days: clicks 5+30 = 35 and exposures 100+150 = 250. They
        // are kept under the string adPositionId in Redis and also in total_clicknum.
        assertEquals("35", redis.opsForValue().get("adapi:adPositionMaterialTotalClick:apm-ctr:adPositionMaterialId:" + linkId));
        assertEquals("250", redis.opsForValue().get("adapi:adPositionMaterialTotalExposure:apm-ctr:adPositionMaterialId:" + linkId));
        assertEquals(35L, jdbc.queryForObject("select total_clicknum from adapi_ad_position_material_ctr where ad_position_material_id = ?", Long.class, linkId));
    }

    /**
     * Editing today, sending a negative count or naming neither count is refused with successed
     * false, and none of these calls writes a day row.
     */
    @Test
    void updateCtrRefusesTodayNegativeAndNothing() {
        long linkId = addLink(addPosition("apm-refuse"), "http://img.example/r.png");
        String update = "/adPositionMaterial/updateCtr?id=" + linkId;
        assertFalse(post(update + "&clicknum=1&date=" + TODAY, null).getBooleanValue("successed"));
        assertFalse(post(update + "&clicknum=-1&date=" + THREE_DAYS_AGO, null).getBooleanValue("successed"));
        assertFalse(post(update + "&date=" + THREE_DAYS_AGO, null).getBooleanValue("successed"));
        assertEquals(0, jdbc.queryForObject("select count(*) from ad_position_material_ctr where ad_position_material_id = ?", Integer.class, linkId));
    }

    /**
     * A missing required parameter (status) is answered in the error body with PARAM_ILLEGAL's
     * code 1001, not only with a bare HTTP status.
     */
    @Test
    void aMissingRequiredParameterIsIllegal() {
        JSONObject answer = put("/adPositionMaterial/updateStatus?id=1", null);
        assertFalse(answer.getBooleanValue("successed"));
        assertEquals("1001", answer.getString("errorCode"));
    }
}
