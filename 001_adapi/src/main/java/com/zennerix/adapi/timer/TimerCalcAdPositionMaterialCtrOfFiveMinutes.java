/*
 * A Quartz job that runs every five minutes for one media ad position and one ad position
 * material. It reads the material's running exposure and click totals from Redis and subtracts the
 * totals saved last run to get this window's counts. Those counts are added into two-hour and
 * twenty-four-hour buckets, a CTR is chosen for the material, and the updated AdMaterialCtrVo
 * snapshot is written back to a Redis hash. It then copies today's daily counters to the database
 * and schedules its own next run. Each run depends on the state the previous run left in Redis,
 * and the steps must run in the order execute calls them.
 */
package com.zennerix.adapi.timer;

import com.alibaba.fastjson.JSON;
import com.zennerix.adapi.config.RedisClient;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdapiAdPositionMaterialExposureClickDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdapiMediaAdPositionExposureClickDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.MediaAdPositionDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialExposureClickDo;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiMediaAdPositionExposureClickDo;
import com.zennerix.adapi.dal.ad_api_material.model.MediaAdPositionDo;
import com.zennerix.adapi.model.constant.AdApiRedisKey;
import com.zennerix.adapi.model.constant.Constant;
import com.zennerix.adapi.model.vo.AdMaterialCtrVo;
import com.zennerix.adapi.quartz.SchedulerService;
import com.zennerix.adapi.service.AdPositionMaterialService;
import com.zennerix.util.DateUtil;
import com.zennerix.util.DingtalkMsgUtil;
import com.zennerix.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Date;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TimerCalcAdPositionMaterialCtrOfFiveMinutes implements Job {

	private static final Logger LOGGER = LoggerFactory.getLogger(TimerCalcAdPositionMaterialCtrOfFiveMinutes.class);

	@Autowired
	private MediaAdPositionDoMapperExt mediaAdPositionMapperExt;
	
	@Autowired
	private AdapiMediaAdPositionExposureClickDoMapperExt adapiMediaAdPositionExposureClickDoMapperExt;
	
	@Autowired
	private AdapiAdPositionMaterialExposureClickDoMapperExt adapiAdPositionMaterialExposureClickDoMapperExt;
	
	@Autowired
	private SchedulerService taskService;
	
	@Autowired
	private AdPositionMaterialService adPositionMaterialService;
	
	@Autowired
	private RedisClient redisClient;
	
	@Override
	public void execute(JobExecutionContext context){
		LOGGER.debug("-------- Start TimerAdPositionMaterialCtrCalc-------" + DateUtil.dateTo14String(new Date()));
		//从jobName中获取媒体广告位id和广告位素材id
		String jobName = context.getJobDetail().getKey().getName();
		// The job name is split on "-", with part 1 taken as the media ad position id and part 2
		// as the material id, e.g. "x-12-34" gives 12 and 34. A name with fewer parts or a
		// non-numeric part throws here, outside the try, so no alert is sent and no next run is
		// scheduled.
		String jobNameStrs[] = jobName.split("-");
		Long mediaAdPositionId = Long.valueOf(jobNameStrs[1]);
		Long adPositionMaterialId = Long.valueOf(jobNameStrs[2]);
		
		//获取广告位信息
		MediaAdPositionDo mediaAdPositionDo = mediaAdPositionMapperExt.selectByPrimaryKey(mediaAdPositionId);
		// If the ad position row is missing, the method returns before createNextTimer, so no
		// further runs are scheduled for this pair.
		if(mediaAdPositionDo ==null){
			return;
		}
		try{
			
			//获取缓存的广告位的总曝光量  总点击量
			String exposureRedisKey = AdApiRedisKey.redisKey+AdApiRedisKey.adPositionMaterialTotalExposure + mediaAdPositionDo.getAdPositionId()+AdApiRedisKey.adPositionMaterialId+ adPositionMaterialId;
			String clickRedisKey = AdApiRedisKey.redisKey+AdApiRedisKey.adPositionMaterialTotalClick + mediaAdPositionDo.getAdPositionId()+AdApiRedisKey.adPositionMaterialId+ adPositionMaterialId;
			// A missing Redis key counts as zero exposures or clicks.
			long exposurenumNewest = redisClient.get(exposureRedisKey)==null?0:Long.valueOf(redisClient.get(exposureRedisKey));
			long clicknumNewest = redisClient.get(clickRedisKey)==null?0:Long.valueOf(redisClient.get(clickRedisKey));
			
			//获取上一次的广告位素材信息
			String adMaterialCtrVoRedisKey = AdApiRedisKey.redisKey+AdApiRedisKey.adPositionMaterial+AdApiRedisKey.mediaAdPositionId+mediaAdPositionId;
			// The hash at this key holds one JSON AdMaterialCtrVo per material id, saved by the
			// previous run.
			String adMaterialCtrVoJson = redisClient.hget(adMaterialCtrVoRedisKey, adPositionMaterialId.toString());
			// With no saved snapshot there is no previous total to subtract, so CTR work is
			// skipped, but the database refresh and rescheduling below still run.
			if(StringUtil.isNotBlank(adMaterialCtrVoJson)){
				// The five-minute step must come first, because the two-hour and twenty-four-hour
				// steps add the five-minute counts it sets. The reset step must follow those,
				// since it picks among the CTRs they compute.
				AdMaterialCtrVo adMaterialCtrVo = JSON.parseObject(adMaterialCtrVoJson, AdMaterialCtrVo.class);
				//计算轮次加一
				adMaterialCtrVo.setCalcCycle(adMaterialCtrVo.getCalcCycle()+1);
				
				//计算五分钟的ctr
				calcFiveMinutesCtr(adMaterialCtrVo,exposurenumNewest,clicknumNewest);
				
				//计算二小时的ctr
				calcTowHoursCtr(adMaterialCtrVo);
					
				//计算二十四小时的ctr
				calcTwentyFourHoursCtr(adMaterialCtrVo);

				//重置广告位素材的ctr
				resetAdPositionMaterialCtr(adPositionMaterialId,adMaterialCtrVoRedisKey,adMaterialCtrVo);
				
				//重新将广告位素材最新数据放入缓存 数据更新  使用最新的数据
				adPositionMaterialService.replaceAdPositionMaterial(mediaAdPositionDo.getAdPositionId(),adMaterialCtrVoRedisKey);
			}
			//定时将redis里面的数据刷新到数据库
			refreshDb(mediaAdPositionId, adPositionMaterialId);
			
			//创建下次定时计算任务执行
			createNextTimer(jobName, mediaAdPositionId, adPositionMaterialId);
			
			// This is reached only when every step succeeded. Because createNextTimer is inside
			// the try, an exception thrown before it means this pair gets no next run.
			LOGGER.debug("-------- end TimerAdPositionMaterialCtrCalc-------" + DateUtil.dateTo14String(new Date()));
		}catch(Exception e){
			// Any failure in the try sends an error message through DingtalkMsgUtil that includes
			// the job name and the exception.
			DingtalkMsgUtil.sendErrorMsg("https://oapi.dingtalk.com/robot/send?access_token=YOUR_ACCESS_TOKEN", "adapi项目每5分钟计算 广告位素材ctr出现错误异常,jobName:"+jobName, false, Constant.DINGTALK_WEBHOOK_AT_TEC_USER_LIST, e);
			// The stack trace is captured into a string so it is logged as one error entry.
			StringWriter sw = new StringWriter();
		    e.printStackTrace(new PrintWriter(sw, true));
			LOGGER.error("---------> execute TimerAdPositionMaterialCtrCalc error:{}",sw.toString());
		}
	}
	/**
	 * 将redis里当天的点击、曝光数据及ctr刷新到数据库
	 * @param mediaAdPositionId
	 * @param adPositionMaterialId
	 * @throws Exception
	 */
	private void refreshDb(Long mediaAdPositionId,
			Long adPositionMaterialId) throws Exception {
		// The 8-character date string selects today's per-day counter keys. The rows written below
		// therefore hold only the current day's counts.
		String dateTimeStr = DateUtil.dateTo8String(new Date());
		//------------------------ 定时更新 广告位素素材的总点击数  总曝光数  系统平滑度ctr 到数据库-----------------------
		//获取广告位素材的总点击数量  总曝光数量
		String adPositionMaterialClicknumKey = AdApiRedisKey.redisKey+AdApiRedisKey.adPositionMaterialClick + dateTimeStr +AdApiRedisKey.adPositionMaterialId+ adPositionMaterialId;
		long adPositionMaterialClicknum = redisClient.get(adPositionMaterialClicknumKey)==null?0:Long.valueOf(redisClient.get(adPositionMaterialClicknumKey));
		String adPositionMaterialExposurenumKey = AdApiRedisKey.redisKey+AdApiRedisKey.adPositionMaterialExposure + dateTimeStr +AdApiRedisKey.adPositionMaterialId+ adPositionMaterialId;
		long adPositionMaterialExposurenum = redisClient.get(adPositionMaterialExposurenumKey)==null?0:Long.valueOf(redisClient.get(adPositionMaterialExposurenumKey));
		double adPositionMaterialCtr = 0;
		// The CTR stays 0 unless both counts are positive, which avoids dividing by zero. The
		// result is truncated to four decimals: 3 clicks over 7 exposures gives 0.4285.
		if(adPositionMaterialExposurenum>0&&adPositionMaterialClicknum>0){
			adPositionMaterialCtr = BigDecimal.valueOf(adPositionMaterialClicknum).divide(BigDecimal.valueOf(adPositionMaterialExposurenum), 4, BigDecimal.ROUND_DOWN).doubleValue();
		}
		
		//将广告位的总点击数  总曝光数 广告位平滑度ctr 同步到数据库
		String mediaAdPositionClicknumKey = AdApiRedisKey.redisKey+AdApiRedisKey.mediaAdPositionClick + dateTimeStr +AdApiRedisKey.mediaAdPositionId+ mediaAdPositionId;
		long mediaAdPositionClicknum = redisClient.get(mediaAdPositionClicknumKey)==null?0:Long.valueOf(redisClient.get(mediaAdPositionClicknumKey));
		String mediaAdPositionExposurenumKey = AdApiRedisKey.redisKey+AdApiRedisKey.mediaAdPositionExposure + dateTimeStr +AdApiRedisKey.mediaAdPositionId+ mediaAdPositionId;
		long mediaAdPositionExposurenum = redisClient.get(mediaAdPositionExposurenumKey)==null?0:Long.valueOf(redisClient.get(mediaAdPositionExposurenumKey));
		double mediaAdPositionCtr = 0;
		if(mediaAdPositionExposurenum>0&&mediaAdPositionClicknum>0){
			mediaAdPositionCtr = BigDecimal.valueOf(mediaAdPositionClicknum).divide(BigDecimal.valueOf(mediaAdPositionExposurenum), 4, BigDecimal.ROUND_DOWN).doubleValue();
		}
		// The material row is updated by material id and the position row by media ad position id.
		// These rows carry the daily counts and CTRs computed above.
		AdapiAdPositionMaterialExposureClickDo adapiAdPositionMaterialExposureClickDo = new AdapiAdPositionMaterialExposureClickDo();
		adapiAdPositionMaterialExposureClickDo.setAdPositionMaterialClicknum(adPositionMaterialClicknum);
		adapiAdPositionMaterialExposureClickDo.setAdPositionMaterialExposurenum(adPositionMaterialExposurenum);
		adapiAdPositionMaterialExposureClickDo.setAdPositionMaterialId(adPositionMaterialId);
		adapiAdPositionMaterialExposureClickDo.setAdPositionMaterialCtr(adPositionMaterialCtr);
		adapiAdPositionMaterialExposureClickDoMapperExt.updateByAdPositionMaterialId(adapiAdPositionMaterialExposureClickDo);
		AdapiMediaAdPositionExposureClickDo adapiMediaAdPositionExposureClickDo = new AdapiMediaAdPositionExposureClickDo();
		adapiMediaAdPositionExposureClickDo.setMediaAdPositionClicknum(mediaAdPositionClicknum);
		adapiMediaAdPositionExposureClickDo.setMediaAdPositionExposurenum(mediaAdPositionExposurenum);
		adapiMediaAdPositionExposureClickDo.setMediaAdPositionId(mediaAdPositionId);
		adapiMediaAdPositionExposureClickDo.setMediaAdPositionCtr(mediaAdPositionCtr);
		//更新db
		adapiMediaAdPositionExposureClickDoMapperExt.updateByMediaAdPositionId(adapiMediaAdPositionExposureClickDo);
	}

	/**
	 * 锁定定时下次执行任务
	 * @param jobName
	 * @param mediaAdPositionId
	 * @param adPositionMaterialId
	 * @throws Exception
	 */
	private void createNextTimer(String jobName, Long mediaAdPositionId,Long adPositionMaterialId) throws Exception {
		//生成5分钟后的执行时间  秒 分 时 日  月 星期 年
		String adPositionMaterialCtrCalcInterval = DateUtil.dateToFormat(DateUtil.increaseMinute(new Date(), 5),"ss mm HH dd MM ? yyyy");
		// The trigger name repeats both ids, so each pair has its own trigger next to its job
		// name.
		String jobTriggerName = "calcAdPositionMaterialCtrTrigger-"+mediaAdPositionId+"-"+adPositionMaterialId;
		// 更新调度程序
		taskService.updateJobCron(jobName, "calcAdPositionMaterialCtrJobGroup",
				jobTriggerName, "calcAdPositionMaterialCtrTriggerGroup",
				TimerCalcAdPositionMaterialCtrOfFiveMinutes.class, adPositionMaterialCtrCalcInterval);
	}

	/**
	 * 重新设置广告位素材的ctr
	 * @param adPositionMaterialId
	 * @param adMaterialCtrVoRedisKey
	 * @param adMaterialCtrVo
	 */
	private void resetAdPositionMaterialCtr(Long adPositionMaterialId,
			String adMaterialCtrVoRedisKey,AdMaterialCtrVo adMaterialCtrVo) {
		//当前的ctr
		if(adMaterialCtrVo.getTowHoursClicknum()<100){
			// The CTR is chosen in this order. If two-hour clicks are 100 or more, the two-hour
			// CTR is used. Otherwise, if twenty-four-hour clicks reach 100, that CTR is used.
			// Otherwise, if total clicks reach 100, clicks divided by exposures is used. Below
			// that, a fixed 0.9 is used. For example, 40 two-hour clicks and 250 twenty-four-hour
			// clicks with a twenty-four-hour CTR of 0.0312 gives 0.0312.
			if(adMaterialCtrVo.getTwentyFourHoursClicknum()<100){
				if(adMaterialCtrVo.getTotalClicknum()<100){
					adMaterialCtrVo.setCtr(0.9);
				}else{
					// With 100 or more total clicks but no exposures, the CTR is left at the value
					// from the snapshot.
					if(adMaterialCtrVo.getTotalExposurenum()>0&&adMaterialCtrVo.getTotalClicknum()>0){
						adMaterialCtrVo.setCtr(BigDecimal.valueOf(adMaterialCtrVo.getTotalClicknum()).divide(BigDecimal.valueOf(adMaterialCtrVo.getTotalExposurenum()), 4, BigDecimal.ROUND_DOWN).doubleValue());
					}
				}
			}else{
				adMaterialCtrVo.setCtr(adMaterialCtrVo.getTwentyFourHoursCtr());
			}
		}else{
			adMaterialCtrVo.setCtr(adMaterialCtrVo.getTowHoursCtr());
		}
		//计算轮次是每24小时  重置24小时的曝光和点击
		if(adMaterialCtrVo.getCalcCycle()%(12*24)==0){
			adMaterialCtrVo.setTwentyFourHoursExposurenumOfLast(adMaterialCtrVo.getTwentyFourHoursExposurenum());
			adMaterialCtrVo.setTwentyFourHoursClicknumOfLast(adMaterialCtrVo.getTwentyFourHoursClicknum());
			adMaterialCtrVo.setTwentyFourHoursExposurenum(0l);
			adMaterialCtrVo.setTwentyFourHoursClicknum(0l);
		}
		//计算轮次是每2小时    重置2小时的曝光和点击
		if(adMaterialCtrVo.getCalcCycle()%(12*2)==0){
			adMaterialCtrVo.setTowHoursExposurenumOfLast(adMaterialCtrVo.getTowHoursExposurenum());
			adMaterialCtrVo.setTowHoursClicknumOfLast(adMaterialCtrVo.getTowHoursClicknum());
			adMaterialCtrVo.setTowHoursExposurenum(0l);
			adMaterialCtrVo.setTowHoursClicknum(0l);
		}
		//将更新后的信息直接更新到缓存中
		redisClient.hset(adMaterialCtrVoRedisKey, adPositionMaterialId.toString(), JSON.toJSONString(adMaterialCtrVo));
		//将广告位素材的近期点击和曝光信息保持到数据库重新计算ctr
		adPositionMaterialService.refreshAdPositionMaterialCtrCalcDb(adMaterialCtrVo);
	}

	/**
	 * 计算二十四小时的ctr
	 * @param adMaterialCtrVo
	 */
	private void calcTwentyFourHoursCtr(AdMaterialCtrVo adMaterialCtrVo) {
		// This adds the five-minute counts into the day bucket. Negative five-minute counts are
		// added as well.
		adMaterialCtrVo.setTwentyFourHoursExposurenum(adMaterialCtrVo.getTwentyFourHoursExposurenum()+adMaterialCtrVo.getFiveMinutesExposurenum());
		adMaterialCtrVo.setTwentyFourHoursClicknum(adMaterialCtrVo.getTwentyFourHoursClicknum()+adMaterialCtrVo.getFiveMinutesClicknum());
		if(adMaterialCtrVo.getTwentyFourHoursExposurenum()>0&&adMaterialCtrVo.getTwentyFourHoursClicknum()>0){
			adMaterialCtrVo.setTwentyFourHoursCtr(BigDecimal.valueOf(adMaterialCtrVo.getTwentyFourHoursClicknum()).divide(BigDecimal.valueOf(adMaterialCtrVo.getTwentyFourHoursExposurenum()), 4, BigDecimal.ROUND_DOWN).doubleValue());
		}else{
			adMaterialCtrVo.setTwentyFourHoursCtr(0);
		}
	}

	/**
	 * 计算二小时的ctr
	 * @param adMaterialCtrVo
	 */
	private void calcTowHoursCtr(AdMaterialCtrVo adMaterialCtrVo) {
		// Same roll-up as the day bucket, into the two-hour bucket that resetAdPositionMaterialCtr
		// clears every 24 cycles.
		adMaterialCtrVo.setTowHoursExposurenum(adMaterialCtrVo.getTowHoursExposurenum()+adMaterialCtrVo.getFiveMinutesExposurenum());
		adMaterialCtrVo.setTowHoursClicknum(adMaterialCtrVo.getTowHoursClicknum()+adMaterialCtrVo.getFiveMinutesClicknum());
		if(adMaterialCtrVo.getTowHoursExposurenum()>0&&adMaterialCtrVo.getTowHoursClicknum()>0){
			adMaterialCtrVo.setTowHoursCtr(BigDecimal.valueOf(adMaterialCtrVo.getTowHoursClicknum()).divide(BigDecimal.valueOf(adMaterialCtrVo.getTowHoursExposurenum()), 4, BigDecimal.ROUND_DOWN).doubleValue());
		}else{
			adMaterialCtrVo.setTowHoursCtr(0);
		}
	}

	/**
	 * 计算五分钟的ctr
	 * @param adMaterialCtrVo
	 */
	private void calcFiveMinutesCtr(AdMaterialCtrVo adMaterialCtrVo,long exposurenumNewest,long clicknumNewest) {
		// This window's count is the new running total minus the saved total. For example, 1150
		// now minus 1000 saved gives 150 exposures. If the Redis counter falls below the saved
		// total, the result is negative and is kept as is.
		adMaterialCtrVo.setFiveMinutesExposurenum(exposurenumNewest-adMaterialCtrVo.getTotalExposurenum());
		adMaterialCtrVo.setFiveMinutesClicknum(clicknumNewest-adMaterialCtrVo.getTotalClicknum());
		//设置最新的总点击数和总曝光数
		adMaterialCtrVo.setTotalExposurenum(exposurenumNewest);
		adMaterialCtrVo.setTotalClicknum(clicknumNewest);
		// Any window with zero or negative exposures or clicks gets a five-minute CTR of 0.
		if(adMaterialCtrVo.getFiveMinutesExposurenum()>0&&adMaterialCtrVo.getFiveMinutesClicknum()>0){
			adMaterialCtrVo.setFiveMinutesCtr(BigDecimal.valueOf(adMaterialCtrVo.getFiveMinutesClicknum()).divide(BigDecimal.valueOf(adMaterialCtrVo.getFiveMinutesExposurenum()), 4, BigDecimal.ROUND_DOWN).doubleValue());
		}else{
			adMaterialCtrVo.setFiveMinutesCtr(0);
		}
	}

}
