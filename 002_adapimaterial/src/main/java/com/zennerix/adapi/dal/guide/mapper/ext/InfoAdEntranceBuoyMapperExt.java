package com.zennerix.adapi.dal.guide.mapper.ext;

import com.zennerix.adapi.dal.guide.model.InfoAdEntranceBuoy;
import com.zennerix.adapi.model.dto.AdInfoParamDto;

public interface InfoAdEntranceBuoyMapperExt {
    /**
     * The buoy of the request's appKey and entranceId; null when there is none.
     */
    InfoAdEntranceBuoy getInfoAdEntranceBuoy(AdInfoParamDto adInfoParamDto);
}
