package com.zennerix.adapi.model.constant;

import java.util.Collections;
import java.util.List;

/**
 * Who a DingTalk alert mentions: the tech group and the operations group.
 */
public class Constant {

    public static final List<String> DINGTALK_WEBHOOK_AT_TEC_USER_LIST = Collections.emptyList();

    public static final List<String> DINGTALK_WEBHOOK_AT_OPERATE_USER_LIST = Collections.emptyList();
}
