package com.zennerix.util;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the maker's DingTalk robot client. DingTalk, a chat service, is not rebuilt: this
 * logs the message it would send, with its webhook and who it mentions, and opens no connection.
 */
public class DingtalkMsgUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(DingtalkMsgUtil.class);

    public static void sendMsg(String webhook, String msg, boolean isAtAll, List<String> atList) {
        LOGGER.warn("DingTalk alert to {} (atAll={}, at={}): {}", webhook, isAtAll, atList, msg);
    }

    public static void sendErrorMsg(String webhook, String msg, boolean isAtAll, List<String> atList, Exception e) {
        sendMsg(webhook, msg + "\n" + e, isAtAll, atList);
    }
}
