package com.zennerix.adapi.integration.xunfei;

import lombok.Data;

/**
 * Reply of /bxm/login/token: status 11 carries the access token.
 */
@Data
public class GetTokenResultVo {

    private int status;

    private TokenData data;

    @Data
    public static class TokenData {

        private String accessToken;
    }
}
