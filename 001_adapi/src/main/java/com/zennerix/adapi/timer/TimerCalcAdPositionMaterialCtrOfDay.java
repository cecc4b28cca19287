/*
 * Builds one daily row per ad position material from the Redis counters of the previous day.
 * calcExposure creates a record for each material id found under that day's exposure key pattern.
 * calcClick adds the day's click count and a rise figure against the day before, then refreshes
 * the material's history ratio from its running totals. insertDb computes each record's
 * click-to-exposure ratio and inserts it. The three steps share one map keyed by the material id
 * string, so they must run in this order, and only materials with exposures that day produce rows.
 */
package com.zennerix.adapi.timer;

import com.zennerix.adapi.commons.CalculateUtils;
import com.zennerix.adapi.config.RedisClient;
import com.zennerix.adapi.dal.ad_api_material.mapper.AdPositionMaterialCtrDoMapper;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdPositionMaterialCtrDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdPositionMaterialDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.MediaAdPositionDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.model.AdPositionMaterialCtrDo;
import com.zennerix.adapi.model.bo.LastCtrInfoBo;
import com.zennerix.adapi.model.constant.AdApiRedisKey;
import com.zennerix.adapi.model.constant.Constant;
import com.zennerix.util.DateUtil;
import com.zennerix.util.DingtalkMsgUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import jodd.util.StringUtil;

import org.dozer.Mapper;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 统计广告位素材CTR
 */
public class TimerCalcAdPositionMaterialCtrOfDay implements Job {
    private static final Logger LOGGER = LoggerFactory.getLogger(TimerCalcAdPositionMaterialCtrOfDay.class);


    @Autowired
    private RedisClient redisClient;

    @Autowired
    private AdPositionMaterialCtrDoMapper adPositionMaterialCtrDoMapper;

    @Autowired
    private AdPositionMaterialCtrDoMapperExt adPositionMaterialCtrDoMapperExt;

    @Resource
    private Mapper mapper;

    @Autowired
    private MediaAdPositionDoMapperExt mediaAdPositionMapperExt;

    @Resource
    private AdPositionMaterialDoMapperExt adPositionMaterialDoMapperExt;

    @Override
    public void execute(JobExecutionContext context) {
        try {
            LOGGER.info("-------- Start TimerCalcAdPositionMaterialCtrOfDay-------" + DateUtil.dateTo14String(new Date()));
            //取前一天的日期
            Date today = DateUtil.StringToDate(DateUtil.dateTo8String(DateUtil.increaseMinute(new Date(),5)));
            // today is the current time plus five minutes, cut to midnight, so a run that fires a
            // few minutes before midnight already counts as the next day. At 23:57 on day N the
            // time becomes 00:02 on day N+1, so today is N+1 and the target day is N. A run at
            // 00:10 on day N+1 also targets N.
            Date dateTime = DateUtil.increaseDate(today,-1);
            String dateTimeStr = DateUtil.dateTo8String(dateTime);
            // Clicks can only attach to records created from exposures, and insertDb reads both
            // counts, so this order is required.
            Map<String, AdPositionMaterialCtrDo> adPositionMaterialCtrDoMap =  calcExposure(dateTime,dateTimeStr);
            calcClick(dateTimeStr,adPositionMaterialCtrDoMap);
            insertDb(adPositionMaterialCtrDoMap);
            LOGGER.info("-------- end TimerCalcAdPositionMaterialCtrOfDay-------" + DateUtil.dateTo14String(new Date()));
        } catch (Exception e) {
            //钉钉通知异常
            DingtalkMsgUtil.sendErrorMsg(
                    "https://oapi.dingtalk.com/robot/send?access_token=YOUR_ACCESS_TOKEN",
                    "adapi项目每天凌晨同步广告位素材ctr出现错误异常"
                    , false, Constant.DINGTALK_WEBHOOK_AT_TEC_USER_LIST, e);

            // The exception is logged and reported but not rethrown, and any rows insertDb wrote
            // before the failure stay in place.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw, true));
            LOGGER.error("---------> execute TimerCalcAdPositionMaterialCtrOfDay error:{}", sw.toString());
        }
    }

    /**
     * Inserts every record in the map, so a material with exposures but no clicks still gets a row
     * with a zero ratio. A failing insert throws out of the loop and leaves the rows already
     * written.
     */
    private void insertDb(Map<String, AdPositionMaterialCtrDo> adPositionMaterialCtrDoMap){
        for (Map.Entry<String, AdPositionMaterialCtrDo> entry : adPositionMaterialCtrDoMap.entrySet()) {
            AdPositionMaterialCtrDo adPositionMaterialCtrDo = entry.getValue();
            if(adPositionMaterialCtrDo.getExposurenum() != null && adPositionMaterialCtrDo.getClicknum() != null
                    && adPositionMaterialCtrDo.getExposurenum() != 0 && adPositionMaterialCtrDo.getClicknum() != 0 ) {
                // The click count is divided by the exposure count exactly and cut, not
                // rounded, to 4 places. For example, 3 clicks over 7 exposures gives 0.42857… and
                // stores 0.4285. A zero or missing count on either side stores 0.
                adPositionMaterialCtrDo.setCtr(BigDecimal.valueOf(adPositionMaterialCtrDo.getClicknum()).divide(BigDecimal.valueOf(adPositionMaterialCtrDo.getExposurenum()), 4, BigDecimal.ROUND_DOWN).doubleValue());
            }
            else{
                adPositionMaterialCtrDo.setCtr(0d);
            }
            adPositionMaterialCtrDoMapper.insertSelective(adPositionMaterialCtrDo);
        }
    }

    /**
     * For each click key of the day, sets the click count on the matching record, computes the
     * rise against the day before and updates the material's history ratio. A click key whose id
     * has no exposure record is skipped, so its clicks are not stored. Each matched id costs
     * several database and Redis calls.
     */
    private void calcClick(String dateTimeStr,Map<String, AdPositionMaterialCtrDo> adPositionMaterialCtrDoMap) throws Exception{
        String adPositionMaterialClickKey = AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialClick + dateTimeStr + AdApiRedisKey.adPositionMaterialId + "*";
        //从redis中获取广告位素材点击量
        Map<String, Object> adPositionMaterialClickMap = redisClient.getByKeys(adPositionMaterialClickKey);
        Set<String> adPositionMaterialClickMapKeySet = adPositionMaterialClickMap.keySet();
        for (String key : adPositionMaterialClickMapKeySet) {
            // The material id is the fifth colon-separated segment of the key. A blank segment or
            // the literal "null" is logged and skipped.
            String [] keys = key.split(":");
            String adPositionMaterialId = keys[4];
            if(StringUtil.isBlank(adPositionMaterialId) || StringUtil.equals(adPositionMaterialId,"null")){
                LOGGER.error("key \"{}\" is error ",key);
                continue;
            }
            if(!adPositionMaterialCtrDoMap.containsKey(adPositionMaterialId)){
                continue;
            }
            AdPositionMaterialCtrDo adMaterialCtr = adPositionMaterialCtrDoMap.get(adPositionMaterialId);
            //点击数
            adMaterialCtr.setClicknum(Long.valueOf(adPositionMaterialClickMap.get(key).toString()));

            /**
             * 计算涨幅
             */
            LocalDate lastDay = LocalDate.parse(dateTimeStr, DateTimeFormatter.BASIC_ISO_DATE).minusDays(1);
            // dateTimeStr is a basic yyyyMMdd string, and the day before it is passed in ISO
            // yyyy-MM-dd form, which is what LocalDate.toString gives.
            LastCtrInfoBo lastCtrInfo = adPositionMaterialCtrDoMapperExt.sumCtrInfoByPositionIdAndDate(Long.valueOf(adPositionMaterialId),lastDay.toString());
            //在原数据上新增数据
            CalculateUtils.calculateRise(adMaterialCtr, lastCtrInfo);


            /**
             * 更新历史点击率
             */
            String adPositionId = mediaAdPositionMapperExt.queryAdPositionIdByAdMaterialId(adMaterialCtr.getAdPositionMaterialId());
            //总曝光
            String exposureRedisKey = AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialTotalExposure + adPositionId + AdApiRedisKey.adPositionMaterialId  + adPositionMaterialId;
            //总点击
            String clickRedisKey = AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialTotalClick + adPositionId + AdApiRedisKey.adPositionMaterialId  + adPositionMaterialId;
            //总曝光
            long totalExposure = redisClient.get(exposureRedisKey) == null ? 0 : Long.valueOf(redisClient.get(exposureRedisKey));
            //总点击
            long totalClick = redisClient.get(clickRedisKey) == null ? 0 : Long.valueOf(redisClient.get(clickRedisKey));
            //计算历史点击率
            Double historyCtr = CalculateUtils.divide(totalClick, totalExposure, 4);
            // The totals are keyed by ad position and material, not by day, and a missing key is
            // read as 0. A false result from the update is only logged, and the loop goes on to
            // the next key.
            if(!adPositionMaterialDoMapperExt.updateHistoryCtr(historyCtr,adMaterialCtr.getAdPositionMaterialId())) {
                LOGGER.error("更新adPositionMaterialId=" + adMaterialCtr.getAdPositionMaterialId() + "历史点击率失败");
            }
        }
    }



    /**
     * Creates one record per valid material id, holding the target date, the id and the exposure
     * count. If two keys yield the same id, the one seen last replaces the other. A value that is
     * not a whole number makes Long.valueOf throw, which ends the run before anything is inserted.
     */
    private Map<String, AdPositionMaterialCtrDo> calcExposure(Date dateTime,String dateTimeStr){
        String adPositionMaterialExposureKey = AdApiRedisKey.redisKey + AdApiRedisKey. adPositionMaterialExposure + dateTimeStr + AdApiRedisKey.adPositionMaterialId + "*";
        Map<String, Object> adPositionMaterialExposureMap = redisClient.getByKeys(adPositionMaterialExposureKey);
        Set<String> adPositionMaterialExposureMapKeySet = adPositionMaterialExposureMap.keySet();
        Map<String, AdPositionMaterialCtrDo> adPositionMaterialCtrDoMap = new HashMap<String, AdPositionMaterialCtrDo>();
        for (String key : adPositionMaterialExposureMapKeySet) {
            String [] keys = key.split(":");
            String adPositionMaterialId = keys[4];
            if(StringUtil.isBlank(adPositionMaterialId) || StringUtil.equals(adPositionMaterialId,"null")){
                LOGGER.error("key \"{}\" is error ",key);
                continue;
            }
            AdPositionMaterialCtrDo adPositionMaterialCtrDo = new AdPositionMaterialCtrDo();
            adPositionMaterialCtrDo.setDateTime(dateTime);
            adPositionMaterialCtrDo.setAdPositionMaterialId(Long.valueOf(adPositionMaterialId));
            adPositionMaterialCtrDo.setExposurenum(Long.valueOf(adPositionMaterialExposureMap.get(key).toString()));
            adPositionMaterialCtrDoMap.put(adPositionMaterialId,adPositionMaterialCtrDo);
        }
        return adPositionMaterialCtrDoMap;
    }
}
