/*
 * Manages media ad-position rows through MediaAdPositionDoMapperExt and reports their
 * click-through figures against the preceding period of the same length using
 * MediaAdPositionCtrDoMapperExt. add and update copy the same-named properties of the edit DTO
 * onto a MediaAdPositionDo after checkParam requires app name, position name, position id and
 * image size. updateByAdPositionId falls back to an insert when the update does not touch exactly
 * one row. getList runs either the today or the history query, then passes each row and its
 * previous-period totals to CalculateUtils.calculateRise.
 */
package com.zennerix.adapi.service;

import com.zennerix.adapi.commons.CalculateUtils;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.MediaAdPositionCtrDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.MediaAdPositionDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.model.MediaAdPositionDo;
import com.zennerix.adapi.facade.model.MediaAdPositionDto;
import com.zennerix.adapi.facade.model.MediaAdPositionEditDto;
import com.zennerix.adapi.facade.model.MediaAdPositionRo;
import com.zennerix.adapi.model.bo.LastCtrInfoBo;
import com.zennerix.adapi.utils.ValidateUtil;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MediaAdPositionService {

    private static final Logger LOGGER = LoggerFactory.getLogger(MediaAdPositionService.class);

    @Autowired
    private MediaAdPositionDoMapperExt mediaAdPositionMapperExt;

    @Autowired
    private MediaAdPositionCtrDoMapperExt mediaAdPositionCtrDoMapperExt;

    public boolean add(MediaAdPositionEditDto mediaAdPositionEditDto) throws Exception {
        checkParam(mediaAdPositionEditDto);
        MediaAdPositionDo record = new MediaAdPositionDo();
        BeanUtils.copyProperties(mediaAdPositionEditDto, record);
        // True only when exactly one row is inserted.
        return mediaAdPositionMapperExt.insertSelective(record) == 1;
    }

    private void checkParam(MediaAdPositionEditDto mediaAdPositionEditDto) {
        ValidateUtil.notBlank(mediaAdPositionEditDto.getAppName(), "appName不能为空");
        ValidateUtil.notBlank(mediaAdPositionEditDto.getAdPositionName(), "广告位名称不能为空");
        ValidateUtil.notBlank(mediaAdPositionEditDto.getAdPositionId(), "广告位id不能为空");
        ValidateUtil.notBlank(mediaAdPositionEditDto.getImageSize(), "广告位素材图片尺寸不能为空");
    }


    public boolean update(MediaAdPositionEditDto mediaAdPositionEditDto) throws Exception {
        ValidateUtil.notNull(mediaAdPositionEditDto.getId(), "id不能为空");

        checkParam(mediaAdPositionEditDto);
        MediaAdPositionDo record = new MediaAdPositionDo();
        BeanUtils.copyProperties(mediaAdPositionEditDto, record);
        // The selective update leaves columns alone where the copied DTO field is null.
        return mediaAdPositionMapperExt.updateByPrimaryKeySelective(record) == 1;
    }

    /**
     * Only the ad-position id is required here. Any update count other than one, including zero,
     * leads to an insert of the same record.
     */
    public boolean updateByAdPositionId(MediaAdPositionEditDto mediaAdPositionEditDto) {
        ValidateUtil.notBlank(mediaAdPositionEditDto.getAdPositionId(), "广告位id不能为空");
        MediaAdPositionDo record = new MediaAdPositionDo();
        BeanUtils.copyProperties(mediaAdPositionEditDto, record);
        boolean result = mediaAdPositionMapperExt.updateByAdPositionId(record) == 1;
        if (!result) {
            result = mediaAdPositionMapperExt.insertSelective(record) == 1;
        }
        return result;
    }

    public PageInfo<MediaAdPositionRo> getList(MediaAdPositionDto queryRo) {
        // Without both dates the result is an empty PageInfo. Dates must be ISO yyyy-MM-dd or
        // LocalDate.parse throws.
        if (queryRo.getCtrCalcStartTime() == null || queryRo.getCtrCalcEndTime() == null) return new PageInfo<>();
        LocalDate startCtrDate = LocalDate.parse(queryRo.getCtrCalcStartTime());
        LocalDate endCtrDate = LocalDate.parse(queryRo.getCtrCalcEndTime());

        // The today query is used only when both start and end are the current date; any other
        // range goes to the history query.
        boolean today = LocalDate.now().isEqual(startCtrDate) && LocalDate.now().isEqual(endCtrDate);

        PageHelper.startPage(queryRo.getPageNum(), queryRo.getPageSize());
        List<MediaAdPositionRo> result = today ? mediaAdPositionMapperExt.getTodayCtrInfo(queryRo) : mediaAdPositionMapperExt.getHistoryCtrInfo(queryRo);
        if (result.size() == 0) return new PageInfo<>();
        // The range is inclusive and is shifted back by its own length: the 10th to the 16th is 7
        // days, so the comparison covers the 3rd to the 9th.
        long chronoDays = ChronoUnit.DAYS.between(startCtrDate, endCtrDate) + 1;
        startCtrDate = startCtrDate.minusDays(chronoDays);
        endCtrDate = endCtrDate.minusDays(chronoDays);
        for (MediaAdPositionRo mediaCtr : result) {
            // One totals query runs per row on the current page.
            LastCtrInfoBo lastCtrInfo = mediaAdPositionCtrDoMapperExt.sumCtrInfoInDateByPositionId(mediaCtr.getId(), startCtrDate.toString(), endCtrDate.toString());
            CalculateUtils.calculateRise(mediaCtr, lastCtrInfo);
        }
        return new PageInfo<>(result);
    }

    @Transactional
    public boolean deletes(List<Long> ids) throws Exception {
        ValidateUtil.collNotEmpty(ids, "id不能为空");
        if (ids.size() == 0) return false;
        // True when at least one row was deleted.
        return mediaAdPositionMapperExt.deletes(ids) > 0;
    }

    /**
     * Only the material type is set, so the selective update changes no other column.
     */
    public Boolean updateMaterialType(Long id, String materialType) {
        MediaAdPositionDo record = new MediaAdPositionDo();
        record.setId(id);
        record.setMaterialType(materialType);
        return (mediaAdPositionMapperExt.updateByPrimaryKeySelective(record) == 1);
    }

    /**
     * Maps ad-position id to image size; when two rows share an id, the later row wins.
     */
    public Map<String, String> querySize(List<String> adPositionIds) {
        List<MediaAdPositionDo> mediaAdPositionDos = mediaAdPositionMapperExt.querySizesByAdPositionIds(adPositionIds);
        Map<String, String> result = Maps.newHashMap();
        for (MediaAdPositionDo mediaAdPositionDo : mediaAdPositionDos) {
            result.put(mediaAdPositionDo.getAdPositionId(), mediaAdPositionDo.getImageSize());
        }
        return result;
    }

    public Boolean batchUpdateMaterialType(String positionId, String materialType) {
        // A blank position id or material type raises NullPointerException; otherwise the method
        // returns true when any row was updated.
        if (StringUtils.isBlank(positionId) || StringUtils.isBlank(materialType))
            throw new NullPointerException("参数空了！");
        return mediaAdPositionMapperExt.batchUpdateMaterialType(positionId, materialType) > 0;
    }

}
