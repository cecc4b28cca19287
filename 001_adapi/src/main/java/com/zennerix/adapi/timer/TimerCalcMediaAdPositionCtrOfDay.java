/*
 * Builds one daily row per media ad position from the previous day's Redis exposure and click
 * counters. calcExposure creates a record per position id. calcClick adds the click counts and
 * then makes a single call to a history update that takes no arguments. insertDb computes each
 * record's click-to-exposure ratio and inserts it. The steps share one map keyed by the position
 * id string, so only positions with exposures that day produce rows. Failures are logged with
 * their stack trace and reported through DingtalkMsgUtil without being rethrown.
 */
package com.zennerix.adapi.timer;

import com.zennerix.adapi.config.RedisClient;
import com.zennerix.adapi.dal.ad_api_material.mapper.MediaAdPositionCtrDoMapper;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.MediaAdPositionDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.model.MediaAdPositionCtrDo;
import com.zennerix.adapi.model.constant.AdApiRedisKey;
import com.zennerix.adapi.model.constant.Constant;
import com.zennerix.util.DateUtil;
import com.zennerix.util.DingtalkMsgUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import jodd.util.StringUtil;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * 统计广告位点击率
 */
public class TimerCalcMediaAdPositionCtrOfDay implements Job {
    private static final Logger LOGGER = LoggerFactory.getLogger(TimerCalcMediaAdPositionCtrOfDay.class);

    @Autowired
    private RedisClient redisClient;

    @Autowired
    private MediaAdPositionCtrDoMapper mediaAdPositionCtrDoMapper;

    @Resource
    private MediaAdPositionDoMapperExt mediaAdPositionDoMapperExt;

    @Override
    public void execute(JobExecutionContext context) {
        try {
            LOGGER.debug("-------- Start TimerCalcMediaAdPositionCtrOfDay-------" + DateUtil.dateTo14String(new Date()));
            //取前一天的日期
            Date today = DateUtil.StringToDate(DateUtil.dateTo8String(DateUtil.increaseMinute(new Date(),5)));
            // today is the current time plus five minutes, cut to midnight. A run at 23:58 on day
            // N becomes 00:03 on day N+1, so it targets day N. A run at 00:05 on day N+1 also
            // targets day N.
            Date dateTime = DateUtil.increaseDate(today,-1);
            String dateTimeStr = DateUtil.dateTo8String(dateTime);
            // Clicks can only attach to records made from exposures, and insertDb needs both
            // counts, so this order is required.
            Map<String, MediaAdPositionCtrDo> mediaAdPositionCtrDoMap =  calcExposure(dateTime,dateTimeStr);
            calcClick(dateTimeStr,mediaAdPositionCtrDoMap);
            insertDb(mediaAdPositionCtrDoMap);
            LOGGER.debug("-------- end TimerCalcMediaAdPositionCtrOfDay-------" + DateUtil.dateTo14String(new Date()));
        } catch (Exception e) {
            //钉钉通知异常
            DingtalkMsgUtil.sendErrorMsg(
                    "https://oapi.dingtalk.com/robot/send?access_token=YOUR_ACCESS_TOKEN",
                    "adapi项目每天凌晨同步媒体广告位ctr出现错误异常"
                    , false, Constant.DINGTALK_WEBHOOK_AT_TEC_USER_LIST, e);
            // The exception is not rethrown, and rows inserted before it stay in the table.
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw, true));
            LOGGER.error("---------> execute TimerCalcMediaAdPositionCtrOfDay error:{}", sw.toString());
        }

    }

    /**
     * Inserts every record, so a position with exposures but no clicks gets a row with a zero
     * ratio. A failing insert stops the loop and leaves the earlier rows written.
     */
    private void insertDb(Map<String, MediaAdPositionCtrDo> mediaAdPositionCtrDoMap){
        for (Map.Entry<String, MediaAdPositionCtrDo> entry : mediaAdPositionCtrDoMap.entrySet()) {
            MediaAdPositionCtrDo mediaAdPositionCtrDo = entry.getValue();
            if(mediaAdPositionCtrDo.getExposurenum() != null && mediaAdPositionCtrDo.getClicknum() != null
                    && mediaAdPositionCtrDo.getExposurenum() != 0 && mediaAdPositionCtrDo.getClicknum() != 0 ) {
                // The click count is divided by the exposure count exactly and cut to 4
                // places. For example, 1 click over 3 exposures stores 0.3333. A zero or missing
                // count on either side stores 0.
                mediaAdPositionCtrDo.setCtr(BigDecimal.valueOf(mediaAdPositionCtrDo.getClicknum()).divide(BigDecimal.valueOf(mediaAdPositionCtrDo.getExposurenum()), 4, BigDecimal.ROUND_DOWN).doubleValue());

            }
            else{
                mediaAdPositionCtrDo.setCtr(0d);
            }
            mediaAdPositionCtrDoMapper.insertSelective(mediaAdPositionCtrDo);
        }
    }

    /**
     * Only a click key whose id already has an exposure record updates anything, and other click
     * keys are dropped. The history update after the loop runs even when no click keys were found,
     * and a false result from it is only logged.
     */
    private void calcClick(String dateTimeStr,Map<String, MediaAdPositionCtrDo> mediaAdPositionCtrDoMap){
        String mediaAdPositionClickKey = AdApiRedisKey.redisKey + AdApiRedisKey.mediaAdPositionClick + dateTimeStr + AdApiRedisKey.mediaAdPositionId + "*";
        Map<String, Object> mediaAdPositionClickMap = redisClient.getByKeys(mediaAdPositionClickKey);
        Set<String> mediaAdPositionClickMapKeySet = mediaAdPositionClickMap.keySet();
        for (String key : mediaAdPositionClickMapKeySet) {
            // The position id is the fifth colon-separated segment of the key. A blank segment or
            // the literal "null" is logged and skipped.
            String [] keys = key.split(":");
            String mediaAdPositionId = keys[4];
            if(StringUtil.isBlank(mediaAdPositionId) || StringUtil.equals(mediaAdPositionId,"null")){
                LOGGER.error("key \"{}\" is error ",key);
                continue;
            }
            if(!mediaAdPositionCtrDoMap.containsKey(mediaAdPositionId)){
                continue;
            }
            mediaAdPositionCtrDoMap.get(mediaAdPositionId).setClicknum(Long.valueOf(mediaAdPositionClickMap.get(key).toString()));
        }
        //更新广告位的历史ctr
        if(!mediaAdPositionDoMapperExt.updateHistoryCtr()) {
            LOGGER.error("更新广告位历史点击率失败");
        }
    }



    /**
     * Creates one record per valid position id, holding the target date, the id and the exposure
     * count. If two keys yield the same id, the one seen last wins. A value that is not a whole
     * number makes Long.valueOf throw, which ends the run before anything is inserted.
     */
    private Map<String, MediaAdPositionCtrDo> calcExposure(Date dateTime,String dateTimeStr){
        String mediaAdPositionExposureKey = AdApiRedisKey.redisKey + AdApiRedisKey.mediaAdPositionExposure + dateTimeStr + AdApiRedisKey.mediaAdPositionId + "*";
        Map<String, Object> mediaAdPositionExposureMap = redisClient.getByKeys(mediaAdPositionExposureKey);
        Set<String> mediaAdPositionExposureMapKeySet = mediaAdPositionExposureMap.keySet();
        Map<String, MediaAdPositionCtrDo> mediaAdPositionCtrDoMap = new HashMap<String, MediaAdPositionCtrDo>();
        for (String key : mediaAdPositionExposureMapKeySet) {
            String [] keys = key.split(":");
            String mediaAdPositionId = keys[4];
            if(StringUtil.isBlank(mediaAdPositionId) || StringUtil.equals(mediaAdPositionId,"null")){
                LOGGER.error("key \"{}\" is error ",key);
                continue;
            }
            MediaAdPositionCtrDo mediaAdPositionCtrDo = new MediaAdPositionCtrDo();
            mediaAdPositionCtrDo.setDateTime(dateTime);
            mediaAdPositionCtrDo.setMediaAdPositionId(Long.valueOf(mediaAdPositionId));
            mediaAdPositionCtrDo.setExposurenum(Long.valueOf(mediaAdPositionExposureMap.get(key).toString()));
            mediaAdPositionCtrDoMap.put(mediaAdPositionId,mediaAdPositionCtrDo);
        }
        return mediaAdPositionCtrDoMap;
    }


}
