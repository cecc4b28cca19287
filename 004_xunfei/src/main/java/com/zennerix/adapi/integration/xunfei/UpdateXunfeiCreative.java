/*
 * Pushes a replacement picture creative for an ad position to a remote Xunfei API and reports
 * failures to DingTalk group robots. update first gets an access token through getAccessToken,
 * which posts the app credentials to the login endpoint. It then posts the creative JSON to the
 * update endpoint with that token in the Access-Token header. Both calls treat a response status
 * of 11 as success. Business failures from update go to an operations robot, while caught
 * exceptions go to a technical robot and the error log.
 */
package com.zennerix.adapi.integration.xunfei;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.zennerix.adapi.model.constant.Constant;
import com.zennerix.adapi.utils.OkHttpUtils;
import com.zennerix.util.DingtalkMsgUtil;
import com.zennerix.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UpdateXunfeiCreative {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateXunfeiCreative.class);

    /**
     * Returns the token from the login response only when its status is 11; a blank body, any
     * other status or any caught exception yields null, so callers must cope with a missing token.
     */
    private static String getAccessToken(String appId, String appKey, String domain) throws IOException {
        // Declared outside the try so the catch block can quote the raw response text in the alert
        // when parsing fails.
        String resultStr = "";
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("appId", appId);
            params.put("appKey", appKey);
            resultStr = OkHttpUtils.post(domain + "/bxm/login/token", params, null);
            if (StringUtil.isNotBlank(resultStr)) {
                GetTokenResultVo getTokenResultVo = JSON.parseObject(resultStr, GetTokenResultVo.class);
                if (getTokenResultVo.getStatus() == 11) {
                    return getTokenResultVo.getData().getAccessToken();
                }
            }
            return null;
        } catch (Exception e) {
            // A JSONException means a body arrived but did not parse, so the alert quotes that
            // body; any other failure sends the exception itself instead.
            if (e instanceof JSONException) {
                DingtalkMsgUtil.sendMsg("https://oapi.dingtalk.com/robot/send?access_token=TEC_ROBOT_ACCESS_TOKEN", "替换讯飞广告位素材出错,调用讯飞接口:" + domain + "/bxm/login/token" + "，返回信息：\n" + resultStr, false, Constant.DINGTALK_WEBHOOK_AT_TEC_USER_LIST);
            }else {
                DingtalkMsgUtil.sendErrorMsg("https://oapi.dingtalk.com/robot/send?access_token=TEC_ROBOT_ACCESS_TOKEN", "替换讯飞广告位素材出错,调用讯飞接口:" + domain + "/bxm/login/token" + "，出现错误异常", false, Constant.DINGTALK_WEBHOOK_AT_TEC_USER_LIST, e);
            }
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw, true));
            LOGGER.error("---------> execute TimerAdPositionMaterialCtrCalc error:{}", sw.toString());

            return null;
        }

    }

    /**
     * 替换讯飞广告位素材
     *
     * @param appId                广告位appID
     * @param appKey               广告位appKey
     * @param domain               域名
     * @param imgUrl               图片链接
     * @param adPositionId         广告位id
     * @param adPositionMaterialId 素材id
     * @param mediaAdPositionId    讯飞广告位id
     */
    public static void update(String appId, String appKey, String domain, String imgUrl, String adPositionId, long adPositionMaterialId, long mediaAdPositionId) {
        // Declared outside the try for the same reason as in getAccessToken: the catch block
        // quotes the raw body on parse failures.
        String resultStr = "";
        try {
            CreativeDto creativeDto = new CreativeDto();
            List<Creative> creatives = new ArrayList<>();
            Creative creative = new Creative();
            creative.setContent(imgUrl);
            // The payload always carries exactly one creative, a picture whose content is the
            // image URL.
            creative.setInputType(InputTypeEnum.PICTURE.getCode());
            creatives.add(creative);

            creativeDto.setAdPositionId(adPositionId);
            creativeDto.setAdPositionMaterialId(adPositionMaterialId);
            creativeDto.setMediaAdPositionId(mediaAdPositionId);
            // adPositionId must have at least two dash-separated parts: for "abc-12" the landing
            // URL gets appKey=abc and appEntrance=12. With no dash, index 1 is out of range and
            // the resulting exception is handled by the catch below.
            String[] adPositionIdStrs = adPositionId.split("-");
            creativeDto.setBxmUrl("http://m.landing.example?appKey=" + adPositionIdStrs[0] + "&appType=app&appEntrance=" + adPositionIdStrs[1] + "&business=money");
            creativeDto.setCreative(creatives);

            Map<String, String> headers = new HashMap<>();
            // The token is fetched anew on every update call, not cached; if getAccessToken
            // returns null, the header value is null.
            headers.put("Access-Token",getAccessToken(appId,appKey,domain));

            resultStr = OkHttpUtils.post(domain + "/bxm/creative/update", JSON.toJSONString(creativeDto), headers);
            // A blank response body is ignored without any alert.
            if (StringUtil.isNotBlank(resultStr)) {
                XunfeiResultVo xunfeiResultVo = JSON.parseObject(resultStr, XunfeiResultVo.class);
                // Status 11 means success and needs no action; any other status picks an
                // operations message by the exact error text returned.
                if (xunfeiResultVo.getStatus() != 11) {
                    // This error text signals an invalid landing page; the alert asks operations
                    // to close the position's materials or have the position configured.
                    if (StringUtil.equals(xunfeiResultVo.getMsg(), "该落地页无效，请联系运营")) {
                        DingtalkMsgUtil.sendMsg("https://oapi.dingtalk.com/robot/send?access_token=OPERATE_ROBOT_ACCESS_TOKEN", "替换讯飞广告位素材出错："+xunfeiResultVo.getMsg()+"，此广告位讯飞未配置或已下线，请先关闭该广告位相关素材或者联系讯飞运营尽快配置，广告位id："+adPositionId+",素材id："+adPositionMaterialId, false, Constant.DINGTALK_WEBHOOK_AT_OPERATE_USER_LIST);
                    }else if(StringUtil.equals(xunfeiResultVo.getMsg(), "素材格式不符合")){
                        DingtalkMsgUtil.sendMsg("https://oapi.dingtalk.com/robot/send?access_token=OPERATE_ROBOT_ACCESS_TOKEN", "替换讯飞广告位素材出错："+xunfeiResultVo.getMsg()+"，此广告位素材尺寸不符合讯飞要求，请尽快联系相关运营并修改，广告位id："+adPositionId+",素材id："+adPositionMaterialId, false, Constant.DINGTALK_WEBHOOK_AT_OPERATE_USER_LIST);
                    }else {
                        // Unrecognised errors pass the remote message through along with both ids.
                        DingtalkMsgUtil.sendMsg("https://oapi.dingtalk.com/robot/send?access_token=OPERATE_ROBOT_ACCESS_TOKEN", "替换讯飞广告位素材出错："+xunfeiResultVo.getMsg()+"，广告位id："+adPositionId+",素材id："+adPositionMaterialId, false, Constant.DINGTALK_WEBHOOK_AT_OPERATE_USER_LIST);
                    }
                }
            }
        } catch (Exception e) {
            // Parse failures quote the raw body; other exceptions, such as the split index error
            // above or a failed request, attach the exception.
            if (e instanceof JSONException) {
                DingtalkMsgUtil.sendMsg("https://oapi.dingtalk.com/robot/send?access_token=TEC_ROBOT_ACCESS_TOKEN", "替换讯飞广告位素材出错,调用讯飞接口:" + domain + "/bxm/creative/update" + "，返回信息：\n" + resultStr, false, Constant.DINGTALK_WEBHOOK_AT_TEC_USER_LIST);
            }
            else {
                DingtalkMsgUtil.sendErrorMsg("https://oapi.dingtalk.com/robot/send?access_token=TEC_ROBOT_ACCESS_TOKEN", "替换讯飞广告位素材出错,调用讯飞接口:" + domain + "/bxm/creative/update" + "，出现错误异常", false, Constant.DINGTALK_WEBHOOK_AT_TEC_USER_LIST, e);
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw, true));
                LOGGER.error("---------> execute TimerAdPositionMaterialCtrCalc error:{}", sw.toString());
            }
            // The stack trace is logged for every caught exception, including parse failures.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw, true));
            LOGGER.error("---------> execute TimerAdPositionMaterialCtrCalc error:{}", sw.toString());
        }
    }
}
