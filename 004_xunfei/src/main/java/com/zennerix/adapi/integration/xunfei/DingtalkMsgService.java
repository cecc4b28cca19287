/*
 * Both methods hand the configured webhook and the tech user list to DingtalkMsgUtil, so alerts
 * can mention that list; sendErrorMsg also passes the exception.
 */
package com.zennerix.adapi.integration.xunfei;

import com.zennerix.adapi.model.constant.Constant;
import com.zennerix.util.DingtalkMsgUtil;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Alerts to the tech group's DingTalk robot at the configured webhook.
 */
@Service
public class DingtalkMsgService {

    /**
     * The placeholder has no default, so dingtalk.webhook must be set.
     */
    @Value("${dingtalk.webhook}")
    private String webhook;

    public void sendMsg(String msg, boolean isAtAll) {
        DingtalkMsgUtil.sendMsg(webhook, msg, isAtAll, Constant.DINGTALK_WEBHOOK_AT_TEC_USER_LIST);
    }

    public void sendErrorMsg(String msg, boolean isAtAll, Exception e) {
        DingtalkMsgUtil.sendErrorMsg(webhook, msg, isAtAll, Constant.DINGTALK_WEBHOOK_AT_TEC_USER_LIST, e);
    }
}
