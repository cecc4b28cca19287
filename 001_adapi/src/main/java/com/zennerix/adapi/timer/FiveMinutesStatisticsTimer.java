/*
 * Every five minutes, recomputes rolling click-through rates for each material and today's running
 * totals for each position. execute splits the position ids 1..prepareData's value into per-block
 * ranges, the same way the daily job does. It then handles positions one after another, each
 * through the proxy in its own transaction. For each material, handleAdMaterialCtrVo loads the
 * previous AdMaterialCtrVo snapshot from a Redis hash, falling back to the database. It derives
 * the counts since the last run from the cumulative Redis counters and advances the two-hour and
 * 24-hour windows. handleAdMaterial then stores the snapshot back and updates today's counts, and
 * handleAdPosition sums those counts into the position's row.
 */
package com.zennerix.adapi.timer;

import com.alibaba.fastjson.JSON;
import com.zennerix.adapi.commons.BaseClusterBlock;
import com.zennerix.adapi.commons.CalculateUtils;
import com.zennerix.adapi.commons.ClusterBlockSchedule;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdPositionMaterialDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdapiAdPositionMaterialCtrDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdapiAdPositionMaterialExposureClickDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdapiMediaAdPositionExposureClickDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.MediaAdPositionDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.model.AdPositionMaterialDo;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialCtrDo;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialExposureClickDo;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiMediaAdPositionExposureClickDo;
import com.zennerix.adapi.dal.ad_api_material.model.MediaAdPositionDo;
import com.zennerix.adapi.integration.xunfei.DingtalkMsgService;
import com.zennerix.adapi.model.constant.AdApiRedisKey;
import com.zennerix.adapi.model.vo.AdMaterialCtrVo;
import com.zennerix.adapi.service.AdPositionMaterialService;
import com.zennerix.adapi.service.RedisCacheService;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.dozer.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * * 五分钟统计广告点击率
 **/
@Service
public class FiveMinutesStatisticsTimer extends BaseClusterBlock<Long>{
    
    private static final Logger LOGGER = LoggerFactory.getLogger(FiveMinutesStatisticsTimer.class);

    @Resource
    private MediaAdPositionDoMapperExt mediaAdPositionDoMapperExt;
    @Resource
    private AdPositionMaterialDoMapperExt adPositionMaterialDoMapperExt;
    @Resource
    private AdPositionMaterialService adPositionMaterialService;
    @Resource
    private AdapiAdPositionMaterialExposureClickDoMapperExt adapiAdPositionMaterialExposureClickDoMapperExt;
    @Resource
    private AdapiMediaAdPositionExposureClickDoMapperExt adapiMediaAdPositionExposureClickDoMapperExt;
    @Resource
    private AdapiAdPositionMaterialCtrDoMapperExt adapiAdPositionMaterialCtrDoMapperExt;
    @Resource
    private StringRedisTemplate stringRedisTemplate;
    @Resource
    private RedisCacheService redisCacheService;
    @Resource
    private Mapper mapper;
    @Resource
    private DingtalkMsgService dingtalkMsgService;
    /**
     * This bean through its transactional proxy, so each position is written in one transaction.
     */
    @Lazy
    @Resource
    private FiveMinutesStatisticsTimer fiveMinutesStatisticsTimer;
    
    
    public FiveMinutesStatisticsTimer(StringRedisTemplate stringRedisTemplate,
                             @Value("${fiveMin.statistics.blocks}") Integer blocks) throws NoSuchMethodException {
        super(stringRedisTemplate, blocks, true);
    }
    
    @Override
    public Long prepareData() {
        return mediaAdPositionDoMapperExt.selectValidLastId();
    }

    /**
     * 每五分钟执行一次
     */
    @Override
    @ClusterBlockSchedule(cron = "0 0/5 * * * ?")
    protected void execute(int blockId, Long data) {
        //每个work负责ids的长度
        long blockSize = data / getBLOCKS();
        // Same split as the daily job: ids 1..data divided by block number, with a minimum share
        // of 1 and the last block taking the remainder.
        blockSize = blockSize == 0 ? 1 : blockSize;
        //id 的起始位置
        long startId = blockSize * (blockId - 1) + 1;
        //结束位置
        long endId = getBLOCKS() == blockId ? data : blockSize * blockId;
        LOGGER.info("startId={},endId={}",startId,endId);
        List<MediaAdPositionDo> adPositions = mediaAdPositionDoMapperExt.selectByBlockId(startId, endId);
        // Positions run sequentially here. Each call goes through the proxy, so a throw rolls back
        // only that position's database writes and the loop moves on to the next position.
        adPositions.forEach(adPosition -> {
            try {
                fiveMinutesStatisticsTimer.handleAdPosition(adPosition);
            } catch (Exception e) {
                dingtalkMsgService.sendErrorMsg("adapi项目每5分钟计算 广告位素材ctr出现错误异常,adPositionId=" + adPosition.getId(), false, e);
                LOGGER.error("执行5min定时任务,处理adPositionId={}时发生异常:", adPosition.getId(), e);
            }
        });
    }

    @Transactional(rollbackFor = Exception.class)
    public void handleAdPosition(MediaAdPositionDo adPosition){
        List<AdPositionMaterialDo> adMaterials = adPositionMaterialDoMapperExt.selectByAdId(adPosition.getId());
        long adPositionClickNum = 0, adPositionExposureNum = 0;
        for (AdPositionMaterialDo adMaterial : adMaterials) {
            AdapiAdPositionMaterialExposureClickDo adMaterialDailyCtr = handleAdMaterial(adPosition, adMaterial);
            adPositionClickNum += adMaterialDailyCtr.getAdPositionMaterialClicknum();
            adPositionExposureNum += adMaterialDailyCtr.getAdPositionMaterialExposurenum();
        }
        // This uses the two-argument divide, so unlike the daily job no four-place scale is
        // passed.
        Double mediaAdPositionCtr = CalculateUtils.divide(adPositionClickNum, adPositionExposureNum);
        AdapiMediaAdPositionExposureClickDo adapiMediaAdPositionExposureClickDo = new AdapiMediaAdPositionExposureClickDo();
        adapiMediaAdPositionExposureClickDo.setMediaAdPositionClicknum(adPositionClickNum);
        adapiMediaAdPositionExposureClickDo.setMediaAdPositionExposurenum(adPositionExposureNum);
        adapiMediaAdPositionExposureClickDo.setMediaAdPositionId(adPosition.getId());
        adapiMediaAdPositionExposureClickDo.setMediaAdPositionCtr(mediaAdPositionCtr);
        // The aggregate is written as an update keyed by the media position id, in the same way
        // handleAdMaterial updates each material's row.
        adapiMediaAdPositionExposureClickDoMapperExt.updateByMediaAdPositionId(adapiMediaAdPositionExposureClickDo);
        
    }

    private AdapiAdPositionMaterialExposureClickDo handleAdMaterial(MediaAdPositionDo adPosition, AdPositionMaterialDo adMaterial) {
        //计算素材的ctr统计
        AdMaterialCtrVo adMaterialCtrVo = handleAdMaterialCtrVo(adPosition.getId(), adPosition.getAdPositionId(), adMaterial.getId());
        // A null snapshot means neither Redis nor the database had one. It skips the Redis write
        // and the pricing refresh, but today's counters below are still written for the material.
        if (adMaterialCtrVo != null) {
            //写入redis
            String adMaterialCtrVoRedisKey = String.format(AdApiRedisKey.AD_MATERIAL_CTR_VO, adPosition.getId());
            // The hash is keyed by the media position id and has one field per material id,
            // holding the snapshot as JSON for the next run to read back.
            stringRedisTemplate.opsForHash().put(adMaterialCtrVoRedisKey, adMaterial.getId().toString(), JSON.toJSONString(adMaterialCtrVo));
            //更新计价库
            adPositionMaterialService.refreshAdPositionMaterialCtrCalcDb(adMaterialCtrVo);
            // This runs after the put and receives the hash key, so anything it reads under that
            // key already includes this material's new snapshot.
            adPositionMaterialService.replaceAdPositionMaterial(adPosition.getAdPositionId(), adMaterialCtrVoRedisKey);
        } 
        // Read per material, so a run that crosses midnight can use different dates for different
        // materials of one position.
        String today = LocalDate.now().toString();
        //重写计算当前adPositionMaterialCtr
        String adMaterialDailyExposureKey = String.format(AdApiRedisKey.AD_MATERIAL_DAILY_EXPOSURE, today, adMaterial.getId());
        String adMaterialDailyClickKey = String.format(AdApiRedisKey.AD_MATERIAL_DAILY_CLICK, today, adMaterial.getId());
        Long adMaterialExposureNum = redisCacheService.getLong(adMaterialDailyExposureKey, 0L);
        Long adMaterialClickNum = redisCacheService.getLong(adMaterialDailyClickKey, 0L);
        Double adPositionMaterialCtr = CalculateUtils.divide(adMaterialClickNum, adMaterialExposureNum);
        
        AdapiAdPositionMaterialExposureClickDo adapiAdPositionMaterialExposureClickDo = new AdapiAdPositionMaterialExposureClickDo();
        adapiAdPositionMaterialExposureClickDo.setAdPositionMaterialClicknum(adMaterialClickNum);
        adapiAdPositionMaterialExposureClickDo.setAdPositionMaterialExposurenum(adMaterialExposureNum);
        adapiAdPositionMaterialExposureClickDo.setAdPositionMaterialId(adMaterial.getId());
        adapiAdPositionMaterialExposureClickDo.setAdPositionMaterialCtr(adPositionMaterialCtr);
        adapiAdPositionMaterialExposureClickDoMapperExt.updateByAdPositionMaterialId(adapiAdPositionMaterialExposureClickDo);
        // The returned object carries today's counts back to handleAdPosition for summing.
        return adapiAdPositionMaterialExposureClickDo;
    }

    /**
     * Returns null when no prior snapshot exists. Otherwise it mutates the snapshot with new
     * totals, window counts and the selected ctr, and returns it.
     */
    private AdMaterialCtrVo handleAdMaterialCtrVo(Long mediaAdPositionId, String adPositionId, Long adMaterialId) {
        String adMaterialCtrVoRedisKey = String.format(AdApiRedisKey.AD_MATERIAL_CTR_VO, mediaAdPositionId.toString());
        //1首先去Redis 中找,
        Object adMaterialCtrObj = stringRedisTemplate.opsForHash().get(adMaterialCtrVoRedisKey, adMaterialId.toString());
        // handleAdMaterial stores the hash value as a JSON string, hence the cast before parsing.
        AdMaterialCtrVo adMaterialCtrVo = adMaterialCtrObj == null ? null : JSON.parseObject((String) adMaterialCtrObj, AdMaterialCtrVo.class);
        //如果查不到,走到mapper中找一下
        if(adMaterialCtrVo == null){
            AdapiAdPositionMaterialCtrDo adMaterialCtrDo = adapiAdPositionMaterialCtrDoMapperExt.selectByAdMaterialId(adMaterialId);
            if (adMaterialCtrDo != null) {
                // The database fallback is copied field by field into the snapshot type by the
                // Dozer mapper.
                adMaterialCtrVo = mapper.map(adMaterialCtrDo, AdMaterialCtrVo.class);
            }
        }
        //还找不到 说明数据库没数据,直接返回null就行了,这时候应该查一下日志
        if (adMaterialCtrVo == null) {
            LOGGER.warn("计算adMaterialId={}时发生异常,改记录不存在于redis和mysql中,redisKey={}", adMaterialId, adMaterialCtrVoRedisKey);
            return null;
        }
        //基于5分钟的累加的曝光,点击 统计
        String adMaterialTotalClickKey = String.format(AdApiRedisKey.AD_MATERIAL_TOTAL_CLICK, adPositionId, adMaterialId);
        String adMaterialTotalExposureKey = String.format(AdApiRedisKey.AD_MATERIAL_TOTAL_EXPOSURE, adPositionId, adMaterialId);
        Long totalClick = redisCacheService.getLong(adMaterialTotalClickKey, 0L);
        Long totalExposure = redisCacheService.getLong(adMaterialTotalExposureKey, 0L);

        adMaterialCtrVo.setAdPositionMaterialId(adMaterialId);
        adMaterialCtrVo.setMediaAdPositionId(mediaAdPositionId);
        
        //首先处理运行时长加1
        adMaterialCtrVo.setCalcCycle(adMaterialCtrVo.getCalcCycle() + 1);
        
        // 首先处理五分钟
        adMaterialCtrVo.setFiveMinutesExposurenum(totalExposure - adMaterialCtrVo.getTotalExposurenum());
        // The delta is the current cumulative counter minus the total stored last run. For
        // example, a stored 1000 exposures and 50 clicks, against Redis now at 1200 and 62, gives
        // 200 and 12 for this window. The totals are overwritten only after both deltas are taken,
        // so this order of setters matters.
        adMaterialCtrVo.setFiveMinutesClicknum(totalClick - adMaterialCtrVo.getTotalClicknum());
        adMaterialCtrVo.setTotalExposurenum(totalExposure);
        adMaterialCtrVo.setTotalClicknum(totalClick);
        // A null result from divide is stored as 0, here and in the window rates below.
        adMaterialCtrVo.setFiveMinutesCtr(Objects.requireNonNullElse(CalculateUtils.divide(adMaterialCtrVo.getFiveMinutesClicknum(), adMaterialCtrVo.getFiveMinutesExposurenum()), 0d));
        
        //累加两小时
        adMaterialCtrVo.setTowHoursExposurenum(adMaterialCtrVo.getTowHoursExposurenum() + adMaterialCtrVo.getFiveMinutesExposurenum());
        adMaterialCtrVo.setTowHoursClicknum(adMaterialCtrVo.getTowHoursClicknum() + adMaterialCtrVo.getFiveMinutesClicknum());
        adMaterialCtrVo.setTowHoursCtr(Objects.requireNonNullElse(CalculateUtils.divide(adMaterialCtrVo.getTowHoursClicknum(), adMaterialCtrVo.getTowHoursExposurenum()), 0d));
        // The two-hour rate is computed before this check. On a rollover cycle it still reflects
        // the completed window, while the counts move to the OfLast fields and are reset to 0.
        if ((adMaterialCtrVo.getCalcCycle() % 24) == 0) {
            //将两小时统计记录  刷入上次两小时记录中
            adMaterialCtrVo.setTowHoursExposurenumOfLast(adMaterialCtrVo.getTowHoursExposurenum());
            adMaterialCtrVo.setTowHoursClicknumOfLast(adMaterialCtrVo.getTowHoursClicknum());
            adMaterialCtrVo.setTowHoursExposurenum(0L);
            adMaterialCtrVo.setTowHoursClicknum(0L);
        }
        
        //处理24小时
        adMaterialCtrVo.setTwentyFourHoursExposurenum(adMaterialCtrVo.getTwentyFourHoursExposurenum() + adMaterialCtrVo.getFiveMinutesExposurenum());
        adMaterialCtrVo.setTwentyFourHoursClicknum(adMaterialCtrVo.getTwentyFourHoursClicknum() + adMaterialCtrVo.getFiveMinutesClicknum());
        adMaterialCtrVo.setTwentyFourHoursCtr(Objects.requireNonNullElse(CalculateUtils.divide(adMaterialCtrVo.getTwentyFourHoursClicknum(), adMaterialCtrVo.getTwentyFourHoursExposurenum()), 0d));
        // The 24-hour window rolls over the same way, on every 288th cycle.
        if ((adMaterialCtrVo.getCalcCycle() % 288) == 0) {
            adMaterialCtrVo.setTwentyFourHoursExposurenumOfLast(adMaterialCtrVo.getTwentyFourHoursExposurenum());
            adMaterialCtrVo.setTwentyFourHoursClicknumOfLast(adMaterialCtrVo.getTwentyFourHoursClicknum());
            adMaterialCtrVo.setTwentyFourHoursExposurenum(0L);
            adMaterialCtrVo.setTwentyFourHoursClicknum(0L);
        }
        
        
        //设置当前可用Ctr
        if (adMaterialCtrVo.getTowHoursClicknum() >= 100) {
            adMaterialCtrVo.setCtr(adMaterialCtrVo.getTowHoursCtr());
            return adMaterialCtrVo;
        }
        if (adMaterialCtrVo.getTwentyFourHoursClicknum() >= 100) {
            adMaterialCtrVo.setCtr(adMaterialCtrVo.getTwentyFourHoursCtr());
            return adMaterialCtrVo;
        }
        if (adMaterialCtrVo.getTotalClicknum() >= 100) {
            adMaterialCtrVo.setCtr(Objects.requireNonNullElse(CalculateUtils.divide(adMaterialCtrVo.getTotalClicknum(), adMaterialCtrVo.getTotalExposurenum()), 0d));
            return adMaterialCtrVo;
        }
        // When every window has fewer than 100 clicks, the ctr falls back to the fixed value 0.9.
        adMaterialCtrVo.setCtr(0.9);
        return adMaterialCtrVo;
    }


}
