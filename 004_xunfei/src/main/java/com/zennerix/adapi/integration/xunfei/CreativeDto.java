package com.zennerix.adapi.integration.xunfei;

import java.util.List;

import lombok.Data;

/**
 * Body of /bxm/creative/update: the creatives of an ad position and its landing page.
 */
@Data
public class CreativeDto {

    private String adPositionId;

    private long adPositionMaterialId;

    private long mediaAdPositionId;

    private String bxmUrl;

    private List<Creative> creative;
}
