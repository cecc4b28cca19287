package com.zennerix.adapi.integration.xunfei;

import lombok.Data;

/**
 * Reply of /bxm/creative/update: status 11 is success, otherwise msg tells why.
 */
@Data
public class XunfeiResultVo {

    private int status;

    private String msg;
}
