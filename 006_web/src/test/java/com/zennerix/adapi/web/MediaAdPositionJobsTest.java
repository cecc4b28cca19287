/*
 * Drives the media ad position endpoints over HTTP and checks their effect straight in the
 * media_ad_position and media_ad_position_ctr tables through jdbc. Each test makes its own row
 * with addPosition under a distinct ad position id, so no test reads another's data. querySize
 * serves as the read-side check after a delete or a direct table edit.
 */
package com.zennerix.adapi.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class MediaAdPositionJobsTest extends ApiTestBase {

    /**
     * Returns one column of one row as a String whatever its SQL type, so numbers come back as "0"
     * or "2". The column name is pasted into the SQL, so only the fixed names used in these tests
     * go in.
     */
    private String column(String column, long id) {
        return jdbc.queryForObject("select " + column + " from media_ad_position where id = ?", String.class, id);
    }

    @Test
    void addStoresAndRefusesWithoutImageSize() {
        // The row that addPosition creates holds an image size of 100x100 and a material count of
        // zero.
        long id = addPosition("map-add");
        assertEquals("100x100", column("image_size", id));
        assertEquals("0", column("material_num", id));
        // An add without imageSize is turned away with error code 1001 instead of being stored.
        JSONObject refused = post("/mediaAdPosition/add", Map.of("adPositionId", "map-add2", "appName", "app", "adPositionName", "p"));
        assertEquals("1001", refused.getString("errorCode"));
    }

    @Test
    void updateChangesTheGivenFields() {
        long id = addPosition("map-update");
        assertTrue(put("/mediaAdPosition/update", Map.of("id", id, "adPositionId", "map-update", "appName", "renamed", "adPositionName", "p",
                "imageSize", "300x250")).getBooleanValue("returnValue"));
        assertEquals("renamed", column("app_name", id));
        assertEquals("300x250", column("image_size", id));
    }

    @Test
    void updateByAdPositionIdUpdatesOrInserts() {
        long id = addPosition("map-upsert");
        // An existing adPositionId is updated in place under the same id.
        assertTrue(put("/mediaAdPosition/updateByAdPositionId", Map.of("adPositionId", "map-upsert", "appName", "changed")).getBooleanValue("returnValue"));
        assertEquals("changed", column("app_name", id));
        // An unknown id such as map-new gets a new row, which is looked up by ad_position_id
        // because its id is not known.
        assertTrue(put("/mediaAdPosition/updateByAdPositionId", Map.of("adPositionId", "map-new", "appName", "fresh")).getBooleanValue("returnValue"));
        assertEquals("fresh", jdbc.queryForObject("select app_name from media_ad_position where ad_position_id = 'map-new'", String.class));
    }

    @Test
    void deleteIsLogical() {
        long id = addPosition("map-delete");
        // After the delete, deleted is set but the row stays, so querySize stops reporting
        // map-delete and returns an empty map.
        assertTrue(call(HttpMethod.DELETE, "/mediaAdPosition/delete?ids=" + id, null).getBooleanValue("returnValue"));
        assertNotNull(column("deleted", id));
        assertTrue(post("/mediaAdPosition/querySize", List.of("map-delete")).getJSONObject("returnValue").isEmpty());
    }

    @Test
    void getListReportsARangeAgainstTheRangeBefore() {
        long id = addPosition("map-list");
        LocalDate today = LocalDate.now();
        String insert = "insert into media_ad_position_ctr (media_ad_position_id, clicknum, exposurenum, date_time) values (?, ?, ?, ?)";
        // Days -10 and -9 form the range before the one asked for, and days -8 and -7 form the
        // asked range itself.
        jdbc.update(insert, id, 10, 100, today.minusDays(10).toString());
        jdbc.update(insert, id, 10, 100, today.minusDays(9).toString());
        jdbc.update(insert, id, 30, 100, today.minusDays(8).toString());
        jdbc.update(insert, id, 30, 200, today.minusDays(7).toString());

        JSONObject row = post("/mediaAdPosition/getList", Map.of("adPositionId", "map-list",
                "ctrCalcStartTime", today.minusDays(8).toString(), "ctrCalcEndTime", today.minusDays(7).toString()))
                .getJSONObject("returnValue").getJSONArray("list").getJSONObject(0);
        // In the asked range, clicks are 30+30=60, exposures are 100+200=300 and ctr is 0.2. The
        // range before has 20 clicks over 200 exposures, a ctr of 0.1. Each rise is
        // (now-before)/before: (60-20)/20=2.0, (300-200)/200=0.5 and (0.2-0.1)/0.1=1.0.
        assertEquals(60, row.getIntValue("clicknum"));
        assertEquals(300, row.getIntValue("exposurenum"));
        assertEquals(0.2, row.getDoubleValue("ctr"));
        assertEquals(2.0, row.getDoubleValue("clicknumRise"));
        assertEquals(0.5, row.getDoubleValue("exposurenumRise"));
        assertEquals(1.0, row.getDoubleValue("ctrRise"));
    }

    @Test
    void materialTypeChangesByIdAndByAdPositionId() {
        long id = addPosition("map-type");
        // The type is set by id through GET, then by ad position id through a bodiless POST. Both
        // calls write material_type on the same row.
        assertTrue(get("/mediaAdPosition/updateMaterialType?id=" + id + "&materialType=2").getBooleanValue("returnValue"));
        assertEquals("2", column("material_type", id));
        assertTrue(post("/mediaAdPosition/updateMaterialTypeByPositionId?positionId=map-type&materialType=3", null).getBooleanValue("returnValue"));
        assertEquals("3", column("material_type", id));
        // An empty materialType is refused, so successed comes back false.
        assertFalse(post("/mediaAdPosition/updateMaterialTypeByPositionId?positionId=map-type&materialType=", null).getBooleanValue("successed"));
    }

    @Test
    void querySizeMapsAdPositionIdsToSizes() {
        addPosition("map-size1");
        long other = addPosition("map-size2");
        jdbc.update("update media_ad_position set image_size = '640x100' where id = ?", other);
        // map-unknown has no row and is left out of the map. map-size2 shows a size that was
        // changed in the table directly.
        JSONObject sizes = post("/mediaAdPosition/querySize", List.of("map-size1", "map-size2", "map-unknown")).getJSONObject("returnValue");
        assertEquals(Map.of("map-size1", "100x100", "map-size2", "640x100"), sizes.getInnerMap());
    }
}
