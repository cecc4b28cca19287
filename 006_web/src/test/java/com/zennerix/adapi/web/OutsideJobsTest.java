/*
 * Checks the calls this service makes outward and the calls made into it. Adding a link to
 * XUNFEI_POSITION sends a creative update to the configured API, and a failed update is logged as
 * an alert. The facade client library calls back into this service over HTTP. configureXunfei
 * points the config row at STAND_IN's port, and the tests read back the creatives that STAND_IN
 * has recorded.
 */
package com.zennerix.adapi.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennerix.adapi.facade.AdPositionMaterialService;
import com.zennerix.adapi.facade.MaterialService;
import com.zennerix.adapi.facade.MediaAdPositionService;
import com.zennerix.example.FacadeExample;
import com.zennerix.adapi.facade.model.AdPositionMaterialDto;
import com.zennerix.adapi.facade.model.AdPositionMaterialRo;
import com.zennerix.adapi.facade.model.MaterialDto;
import com.zennerix.adapi.facade.model.MaterialEditDto;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;

@ExtendWith(OutputCaptureExtension.class)
class OutsideJobsTest extends ApiTestBase {

    /**
     * The test expects this id's trailing 9 to come back as appEntrance=9 in bxmUrl.
     */
    private static final String XUNFEI_POSITION = "35135b347df24726a9802fa74db301be-9";

    private void configureXunfei(String appKey) {
        // replace into on id 1 overwrites any earlier row, so each call leaves one config row,
        // whose domain is STAND_IN's local port.
        jdbc.update("replace into xunfei_api_config (id, app_id, app_key, domain) values (1, 'xunfei-app', ?, ?)", appKey, "http://127.0.0.1:" + STAND_IN.getPort());
    }

    @Test
    void servingANewMaterialUpdatesTheXunfeiCreative() {
        configureXunfei("xunfei-key");
        long positionId = addPosition(XUNFEI_POSITION);
        // addLink alone sets off the creative update, with no separate call from the test.
        long linkId = addLink(positionId, "http://img.example/xunfei.png");

        // The last recorded creative is the one for this link, since other tests may have added
        // earlier ones.
        JSONObject creative = JSON.parseObject(STAND_IN.getCreatives().get(STAND_IN.getCreatives().size() - 1));
        assertEquals(XUNFEI_POSITION, creative.getString("adPositionId"));
        assertEquals(linkId, creative.getLongValue("adPositionMaterialId"));
        assertEquals(positionId, creative.getLongValue("mediaAdPositionId"));
        assertEquals("http://img.example/xunfei.png", creative.getJSONArray("creative").getJSONObject(0).getString("content"));
        assertTrue(creative.getString("bxmUrl").contains("appEntrance=9"));
    }

    @Test
    void xunfeiFailuresAlertThroughDingTalk(CapturedOutput output) {
        // Three failures come in turn, each from an addLink: a wrong key, an unreachable domain
        // and no config row at all.
        long positionId = addPosition(XUNFEI_POSITION);
        int creatives = STAND_IN.getCreatives().size();

        configureXunfei("wrong-key");
        addLink(positionId, "http://img.example/refused.png");
        // A wrong key is logged as an alert line and as an error naming the creative update URL.
        assertTrue(output.getOut().contains("DingTalk alert to https://oapi.dingtalk.com/robot/send?access_token=TEC_ROBOT_ACCESS_TOKEN"));
        assertTrue(output.getOut().contains("替换讯飞广告位素材出错,调用讯飞接口:http://127.0.0.1:" + STAND_IN.getPort() + "/bxm/creative/update"));

        // Nothing listens on port 1, so the first call, the token request, fails and its URL is
        // logged.
        jdbc.update("update xunfei_api_config set app_key = 'xunfei-key', domain = 'http://127.0.0.1:1'");
        addLink(positionId, "http://img.example/unreachable.png");
        assertTrue(output.getOut().contains("替换讯飞广告位素材出错,调用讯飞接口:http://127.0.0.1:1/bxm/login/token"));

        jdbc.update("delete from xunfei_api_config");
        addLink(positionId, "http://img.example/unconfigured.png");
        // With no config row, only the missing-configuration message is logged.
        assertTrue(output.getOut().contains("api素材对接讯飞接口参数没有配置"));
        // None of the three failing adds grew the list of creatives.
        assertEquals(creatives, STAND_IN.getCreatives().size());
    }

    @Test
    void theFacadeClientsReachTheService() throws Exception {
        long positionId = addPosition("facade-1");
        long linkId = addLink(positionId, "http://img.example/facade.png");
        // Starts a separate client context aimed at this test's port. Quartz autoconfiguration is
        // excluded so the client starts no scheduler, and try-with-resources closes the context at
        // the end.
        try (ConfigurableApplicationContext caller = FacadeExample.start("--adapi.uri=http://127.0.0.1:" + port,
                "--spring.config.name=facade-example", "--spring.autoconfigure.exclude=org.springframework.boot.autoconfigure.quartz.QuartzAutoConfiguration")) {
            MaterialEditDto material = new MaterialEditDto();
            material.setName("through the facade");
            assertTrue(caller.getBean(MaterialService.class).add(material).getReturnValue());
            MaterialDto query = new MaterialDto();
            query.setName("through the facade");
            // The material added through the facade is found again by name, as a single match.
            assertEquals(1, caller.getBean(MaterialService.class).getList(query).getReturnValue().getList().size());

            assertEquals("100x100", caller.getBean(MediaAdPositionService.class).querySize(List.of("facade-1")).getReturnValue().get("facade-1"));

            AdPositionMaterialDto links = new AdPositionMaterialDto();
            links.setMediaAdPositionId(positionId);
            // With ctrCalcTime set to TODAY, the first listed link is the one added above, with
            // its image URL.
            links.setCtrCalcTime(TODAY);
            AdPositionMaterialRo link = caller.getBean(AdPositionMaterialService.class).getList(links).getReturnValue().getList().get(0);
            assertEquals(linkId, link.getId());
            assertEquals("http://img.example/facade.png", link.getImages().get(0).getImgUrl());
        }
    }
}
