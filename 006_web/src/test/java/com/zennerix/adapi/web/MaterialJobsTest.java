/*
 * End-to-end checks of the material endpoints. Each test posts through the ApiTestBase helpers,
 * then reads the material table to see what was stored. The database is shared by every test of
 * the run, so tests find their rows through distinct material names. Illegal input is expected to
 * fail with successed false and error code 1001, and to write no row.
 */
package com.zennerix.adapi.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class MaterialJobsTest extends ApiTestBase {

    /**
     * Takes the newest of any materials sharing the name.
     */
    private long materialId(String name) {
        return jdbc.queryForObject("select max(id) from material where name = ?", Long.class, name);
    }

    /**
     * Returns only the rows of the page inside returnValue.
     */
    private JSONArray list(Map<String, Object> query) {
        return post("/material/getList", query).getJSONObject("returnValue").getJSONArray("list");
    }

    /**
     * Several images are stored as one '|'-joined string in img_url and another in size, kept in
     * image order. getList splits them back into an images array, so the second image carries size
     * 200x200.
     */
    @Test
    void addStoresImagesJoinedAndGetListSplitsThem() {
        JSONObject answer = post("/material/add", Map.of("name", "two images", "title", "t", "introduction", "i", "materialType", "1",
                "images", List.of(image("http://img.example/a.png"), Map.of("imgUrl", "http://img.example/b.png", "size", "200x200"))));
        assertTrue(answer.getBooleanValue("returnValue"));
        Map<String, Object> row = jdbc.queryForMap("select * from material where id = ?", materialId("two images"));
        assertEquals("http://img.example/a.png|http://img.example/b.png", row.get("img_url"));
        assertEquals("100x100|200x200", row.get("size"));

        JSONObject listed = list(Map.of("name", "two images")).getJSONObject(0);
        assertEquals("t", listed.getString("title"));
        assertEquals("200x200", listed.getJSONArray("images").getJSONObject(1).getString("size"));
    }

    @Test
    void updateRewritesTheMaterial() {
        post("/material/add", Map.of("name", "before", "images", List.of(image("http://img.example/old.png"))));
        long id = materialId("before");
        assertTrue(put("/material/update", Map.of("id", id, "name", "after", "images", List.of(image("http://img.example/new.png"))))
                .getBooleanValue("returnValue"));
        Map<String, Object> row = jdbc.queryForMap("select * from material where id = ?", id);
        assertEquals("after", row.get("name"));
        assertEquals("http://img.example/new.png", row.get("img_url"));
        // An update whose body lacks name keeps the stored name, so fields missing from the body
        // are left as they were.
        assertTrue(put("/material/update", Map.of("id", id, "title", "named before")).getBooleanValue("returnValue"));
        assertEquals("after", jdbc.queryForObject("select name from material where id = ?", String.class, id));
    }

    @Test
    void deleteIsLogicalAndLeavesGetList() {
        post("/material/add", Map.of("name", "doomed"));
        post("/material/add", Map.of("name", "doomed"));
        List<Long> ids = jdbc.queryForList("select id from material where name = 'doomed'", Long.class);
        // Both ids go in one comma-separated parameter. Deletion sets deleted instead of removing
        // the rows, and getList leaves deleted rows out.
        JSONObject answer = call(HttpMethod.DELETE, "/material/delete?ids=" + ids.get(0) + "," + ids.get(1), null);
        assertTrue(answer.getBooleanValue("returnValue"));
        assertEquals(2, jdbc.queryForObject("select count(*) from material where name = 'doomed' and deleted is not null", Integer.class));
        assertTrue(list(Map.of("name", "doomed")).isEmpty());
    }

    /**
     * With 51 matches and pageSize 100, the page holds 50 rows while total still reports 51, so
     * the page size is capped at 50.
     */
    @Test
    void getListPagesAtMostFifty() {
        for (int i = 0; i < 51; i++) {
            post("/material/add", Map.of("name", "paged"));
        }
        JSONObject page = post("/material/getList", Map.of("name", "paged", "pageSize", 100)).getJSONObject("returnValue");
        assertEquals(50, page.getJSONArray("list").size());
        assertEquals(51, page.getIntValue("total"));
    }

    /**
     * imgUrls and sizes pair by index, and names get suffixes starting at 1: batch1 takes the
     * first URL and batch2 the second size.
     */
    @Test
    void addBatchNumbersTheNames() {
        assertTrue(post("/material/addBatch", Map.of("name", "batch", "imgUrls", List.of("http://img.example/1.png", "http://img.example/2.png"),
                "sizes", List.of("1x1", "2x2"))).getBooleanValue("returnValue"));
        assertEquals("2x2", jdbc.queryForObject("select size from material where name = 'batch2'", String.class));
        assertEquals("http://img.example/1.png", jdbc.queryForObject("select img_url from material where name = 'batch1'", String.class));
    }

    @Test
    void illegalParametersAreRefused() {
        List<Map<String, Object>> fourImages = List.of(image("http://img.example/1.png"), image("http://img.example/2.png"),
                image("http://img.example/3.png"), image("http://img.example/4.png"));
        // The refused inputs are a blank name, a name over 50 characters, four images, an image
        // URL that is not a URL, the same four images on update, and imgUrls and sizes of unequal
        // lengths.
        assertRefused(post("/material/add", Map.of("name", " ")));
        assertRefused(post("/material/add", Map.of("name", "x".repeat(51))));
        assertRefused(post("/material/add", Map.of("name", "four", "images", fourImages)));
        assertRefused(post("/material/add", Map.of("name", "bad url", "images", List.of(image("not a url")))));
        assertRefused(put("/material/update", Map.of("id", 1, "name", "four", "images", fourImages)));
        assertRefused(post("/material/addBatch", Map.of("name", "uneven", "imgUrls", List.of("http://img.example/1.png"), "sizes", List.of("1x1", "2x2"))));
        // No refused call may leave a row, including the first numbered name of the uneven batch.
        assertEquals(0, jdbc.queryForObject("select count(*) from material where name in ('four', 'bad url', 'uneven', 'uneven1')", Integer.class));
    }

    /**
     * 1001 is PARAM_ILLEGAL's code in AdApiCodeType.
     */
    private static void assertRefused(JSONObject answer) {
        assertFalse(answer.getBooleanValue("successed"));
        assertEquals("1001", answer.getString("errorCode"));
    }
}
