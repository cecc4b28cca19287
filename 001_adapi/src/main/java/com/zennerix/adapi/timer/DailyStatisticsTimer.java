/*
 * Computes yesterday's click and exposure figures once a day and records them per material and per
 * position. prepareData supplies the highest valid position id. execute splits ids 1..that id into
 * contiguous ranges by block number and handles each position in parallel. handleAdPosition is
 * invoked through the injected proxy, so each position runs in its own transaction. It reads each
 * material's daily and cumulative Redis counters through handleAdMaterial, inserts one row per
 * material plus an aggregate row for the position, and refreshes stored history CTRs.
 */
package com.zennerix.adapi.timer;

import com.zennerix.adapi.commons.BaseClusterBlock;
import com.zennerix.adapi.commons.CalculateUtils;
import com.zennerix.adapi.commons.ClusterBlockSchedule;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdPositionMaterialCtrDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdPositionMaterialDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.MediaAdPositionCtrDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.MediaAdPositionDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.model.AdPositionMaterialCtrDo;
import com.zennerix.adapi.dal.ad_api_material.model.AdPositionMaterialDo;
import com.zennerix.adapi.dal.ad_api_material.model.MediaAdPositionCtrDo;
import com.zennerix.adapi.dal.ad_api_material.model.MediaAdPositionDo;
import com.zennerix.adapi.integration.xunfei.DingtalkMsgService;
import com.zennerix.adapi.model.bo.LastCtrInfoBo;
import com.zennerix.adapi.model.constant.AdApiRedisKey;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * * 每日统计 广告点击率
 **/
@Service
public class DailyStatisticsTimer extends BaseClusterBlock<Long>{
    private static final Logger LOGGER = LoggerFactory.getLogger(DailyStatisticsTimer.class);
    
    @Resource
    private MediaAdPositionDoMapperExt mediaAdPositionDoMapperExt;
    @Resource
    private AdPositionMaterialDoMapperExt adPositionMaterialDoMapperExt;
    @Resource
    private AdPositionMaterialCtrDoMapperExt adPositionMaterialCtrDoMapperExt;
    @Resource
    private MediaAdPositionCtrDoMapperExt mediaAdPositionCtrDoMapperExt;
    @Resource
    private StringRedisTemplate stringRedisTemplate;
    @Resource
    private DingtalkMsgService dingtalkMsgService;
    /**
     * This bean through its transactional proxy, so each position is written in one transaction.
     */
    @Lazy
    @Resource
    private DailyStatisticsTimer dailyStatisticsTimer;
    
    public DailyStatisticsTimer(StringRedisTemplate stringRedisTemplate,
                             @Value("${daily.statistics.blocks}") Integer blocks) throws NoSuchMethodException {
        super(stringRedisTemplate, blocks, true);
    }

    @Override
    public Long prepareData() {
        return mediaAdPositionDoMapperExt.selectValidLastId();
    }

    /**
     * The cron expression 0 1 0 * * ? fires at 00:01:00 every day, just after the day being
     * reported on has ended.
     */
    @Override
    @ClusterBlockSchedule(cron = "0 1 0 * * ?")
    protected void execute(int blockId, Long data) {
        //每个work负责ids的长度
        long blockSize = data / getBLOCKS();
        // Integer division floors the share, so with fewer ids than blocks it would be 0. Forcing
        // 1 gives the early blocks one id each: data=2 and blocks=5 yield ranges 1..1 and 2..2,
        // while block 5 gets startId 5 and endId 2.
        blockSize = blockSize == 0 ? 1 : blockSize;
        //id 的起始位置
        long startId = blockSize * (blockId - 1) + 1;
        //结束位置
        long endId = getBLOCKS() == blockId ? data : blockSize * blockId;
        List<MediaAdPositionDo> adPositions = mediaAdPositionDoMapperExt.selectByBlockId(startId, endId);
        // Positions run concurrently on the common fork-join pool. Each call goes through the
        // proxy, so a throw rolls back only that position's writes, and the catch lets the others
        // continue.
        adPositions.parallelStream().forEach(adPosition -> {
            try {
                dailyStatisticsTimer.handleAdPosition(adPosition);
            } catch (Exception e) {
                dingtalkMsgService.sendErrorMsg("adapi项目每日统计广告位素材ctr出现错误异常,adPositionId=" + adPosition.getId(), false, e);
                LOGGER.error("处理广告位id={}时发生异常:", adPosition.getId(), e);
            }
        });
    }

    @Transactional(rollbackFor = Exception.class)
    public void handleAdPosition(MediaAdPositionDo adPosition){
        // Computed once per position, so every material of the position is keyed and stamped with
        // the same date.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        List<AdPositionMaterialDo> adMaterials = adPositionMaterialDoMapperExt.selectByAdId(adPosition.getId());
        List<AdPositionMaterialCtrDo> adMaterialCtrs = new ArrayList<>(adMaterials.size());
        long adClick = 0, adExposure = 0;
        for (AdPositionMaterialDo adMaterial : adMaterials) {
            AdPositionMaterialCtrDo adMaterialCtr = handleAdMaterial(adPosition, yesterday, adMaterial);
            adMaterialCtrs.add(adMaterialCtr);
            adClick += adMaterialCtr.getClicknum();
            adExposure += adMaterialCtr.getExposurenum();
        }
        MediaAdPositionCtrDo adCtr = new MediaAdPositionCtrDo();
        adCtr.setMediaAdPositionId(adPosition.getId());
        adCtr.setClicknum(adClick);
        adCtr.setExposurenum(adExposure);
        adCtr.setCtr(CalculateUtils.divide(adClick, adExposure, 4));
        adCtr.setDateTime(yesterday.toString());
        // A position with no materials skips the batch insert but still gets an aggregate row with
        // zero clicks and exposures.
        if(adMaterialCtrs.size() > 0){
            adPositionMaterialCtrDoMapperExt.batchInsert(adMaterialCtrs);
        }
        mediaAdPositionCtrDoMapperExt.insertSelective(adCtr);
        mediaAdPositionDoMapperExt.updateHistoryCtrByAdId(adPosition.getId());
    }

    /**
     * Builds yesterday's row for one material from its daily Redis counts and a rise figure
     * against the stored row for the day before. It also writes the material's history CTR, taken
     * from its cumulative counters, straight to the material row.
     */
    private AdPositionMaterialCtrDo handleAdMaterial(MediaAdPositionDo adPosition, LocalDate yesterday, AdPositionMaterialDo adMaterial) {
        String adMaterialDailyExposureKey = String.format(AdApiRedisKey.AD_MATERIAL_DAILY_EXPOSURE, yesterday, adMaterial.getId());
        String adMaterialDailyClickKey = String.format(AdApiRedisKey.AD_MATERIAL_DAILY_CLICK, yesterday, adMaterial.getId());
        String sExposure = stringRedisTemplate.opsForValue().get(adMaterialDailyExposureKey);
        String sClick = stringRedisTemplate.opsForValue().get(adMaterialDailyClickKey);
        // An absent or empty counter counts as 0. A non-numeric value makes Long.valueOf throw,
        // which aborts and rolls back the whole position.
        long exposure = StringUtils.isEmpty(sExposure) ? 0 : Long.valueOf(sExposure);
        long click = StringUtils.isEmpty(sClick) ? 0 : Long.valueOf(sClick);
        AdPositionMaterialCtrDo adMaterialCtr = new AdPositionMaterialCtrDo();
        adMaterialCtr.setAdPositionMaterialId(adMaterial.getId());
        adMaterialCtr.setClicknum(click);
        adMaterialCtr.setExposurenum(exposure);
        adMaterialCtr.setDateTime(yesterday.toString());
        LocalDate lastDay = yesterday.minusDays(1);
        // The material id and the date two days back are passed, so the rise compares yesterday
        // with the day before it.
        LastCtrInfoBo lastCtrInfo = adPositionMaterialCtrDoMapperExt.sumCtrInfoByPositionIdAndDate(adMaterial.getId(), lastDay.toString());
        CalculateUtils.calculateRise(adMaterialCtr, lastCtrInfo);
        // Cumulative keys use the position's adPositionId string rather than its numeric id,
        // whereas the daily keys use only the date and the material id.
        String adMaterialTotalClickKey = String.format(AdApiRedisKey.AD_MATERIAL_TOTAL_CLICK, adPosition.getAdPositionId(), adMaterial.getId());
        String adMaterialTotalExposureKey = String.format(AdApiRedisKey.AD_MATERIAL_TOTAL_EXPOSURE, adPosition.getAdPositionId(), adMaterial.getId());
        String sTotalClick = stringRedisTemplate.opsForValue().get(adMaterialTotalClickKey);
        String sTotalExposure = stringRedisTemplate.opsForValue().get(adMaterialTotalExposureKey);
        long totalClick = StringUtils.isEmpty(sTotalClick) ? 0 : Long.valueOf(sTotalClick);
        long totalExposure = StringUtils.isEmpty(sTotalExposure) ? 0 : Long.valueOf(sTotalExposure);
        Double historyCtr = CalculateUtils.divide(totalClick, totalExposure, 4);
        // A failed update is only logged, so the transaction and the remaining materials carry on.
        if (!adPositionMaterialDoMapperExt.updateHistoryCtr(historyCtr, adMaterialCtr.getAdPositionMaterialId())) {
            LOGGER.error("更新adPositionMaterialId=" + adMaterialCtr.getAdPositionMaterialId() + "历史点击率失败");
        }
        // Expiry is set only after the counters have been read, which leaves yesterday's daily
        // keys readable for five more days.
        stringRedisTemplate.expire(adMaterialDailyExposureKey, 5, TimeUnit.DAYS);
        stringRedisTemplate.expire(adMaterialDailyClickKey, 5, TimeUnit.DAYS);
        return adMaterialCtr;
    }
    
}
