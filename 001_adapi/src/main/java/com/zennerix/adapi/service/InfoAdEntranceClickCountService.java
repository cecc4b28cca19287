/*
 * Once a day, turns the previous day's click and exposure counters in Redis into one database row
 * per appKey and entrance pair. Click counters are read first and build rows in a map keyed
 * "appKey-entranceId". Exposure counters then fill in those rows or add new ones. Rows are
 * inserted only after both passes.
 */
package com.zennerix.adapi.service;

import com.zennerix.adapi.config.RedisClient;
import com.zennerix.adapi.dal.guide.mapper.InfoAdEntranceClickMapper;
import com.zennerix.adapi.dal.guide.model.InfoAdEntranceClick;
import com.zennerix.adapi.model.constant.AdApiRedisKey;
import com.zennerix.adapi.model.enums.OpeationType;

import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * 
 * @ClassName: InfoAdEntranceClickCountService
 * @Description: <信息流点击次数>
 */
@Service
public class InfoAdEntranceClickCountService {

	@Autowired
	private RedisClient redisClient;
	
	@Autowired
	private InfoAdEntranceClickMapper infoAdEntranceClickMapper;

	/**
	 * 统计前一天的点击数和曝光数
	 * 
	 */
	@Scheduled(cron = "0 1 0 * * ?")
	public void addPvUvByDay() throws Exception {

		// 时间
		String startTimeStr = LocalDate.now().minusDays(1).toString();

		// Key:appKey + - + entranceId Value InfoAdEntranceClick
		Map<String, InfoAdEntranceClick> clickRecordMap = new HashMap<String, InfoAdEntranceClick>();

		// 统计点击总数的key
		String redisClickCountKey = AdApiRedisKey.redisKey +

				AdApiRedisKey.datetime + startTimeStr +

				AdApiRedisKey.opeation + OpeationType.CLICK_COUNT.getCode() +

				AdApiRedisKey.appKey + "*";
		// The key ends in "*", so one call returns the counters of every appKey and entrance for
		// that day and operation; an empty result leaves the loop with nothing to do.
		Map<String, Object> mapCount = redisClient.getByKeys(redisClickCountKey);

		// 点击数
		Set<String> countKeySet = mapCount.keySet();
		for (String key : countKeySet) {
			String[] keys = key.split(":");
			InfoAdEntranceClick infoAdEntranceClick = newDailyRecord(keys, startTimeStr);
			// The value is turned into text and parsed, so a counter that does not hold a whole
			// number throws and ends the run before any row is inserted.
			infoAdEntranceClick.setClicknum(Long.parseLong(mapCount.get(key) + ""));
			clickRecordMap.put(keys[6] + "-" + keys[8], infoAdEntranceClick);
		}

		// 统计根据appKey显示数
		String redisBaoguangCountKey = AdApiRedisKey.redisKey +

				AdApiRedisKey.datetime + startTimeStr +

				AdApiRedisKey.opeation + OpeationType.BAOGUAGN_COUNT.getCode() +

				AdApiRedisKey.appKey + "*";
		Map<String, Object> mapBaoguang = redisClient.getByKeys(redisBaoguangCountKey);
		// 曝光数
		Set<String> baoguangKeySet = mapBaoguang.keySet();
		for (String key : baoguangKeySet) {
			String[] keys = key.split(":");
			// Exposure counts attach to the pair's click row; an exposure-only pair gets a row of its
			// own with no clicks.
			String pair = keys[6] + "-" + keys[8];
			if (!clickRecordMap.containsKey(pair)) {
				InfoAdEntranceClick infoAdEntranceClick = newDailyRecord(keys, startTimeStr);
				infoAdEntranceClick.setClicknum(0L);
				clickRecordMap.put(pair, infoAdEntranceClick);
			}
			clickRecordMap.get(pair).setExposurenum(Long.parseLong(mapBaoguang.get(key) + ""));
		}

		// Example: clicks A-1=5 and exposures A-1=20, B-2=3 give two rows, A-1 with 5 and 20, and
		// B-2 with 0 and 3; a click-only pair keeps its exposure count unset.
		for (Map.Entry<String, InfoAdEntranceClick> m : clickRecordMap.entrySet()) {
			infoAdEntranceClickMapper.insertSelective(m.getValue());
		}

	}

	/**
	 * The day's row of the appKey (key part 6) and entranceId (key part 8) of a counter key, with no
	 * counts yet.
	 */
	private static InfoAdEntranceClick newDailyRecord(String[] keys, String dataTime) {
		InfoAdEntranceClick infoAdEntranceClick = new InfoAdEntranceClick();
		infoAdEntranceClick.setAppkey(keys[6]);
		infoAdEntranceClick.setDataTime(dataTime);
		// created is the time of the run, while dataTime is the counted day.
		infoAdEntranceClick.setCreated(new Date());
		infoAdEntranceClick.setEntranceId(Integer.parseInt(keys[8]));
		return infoAdEntranceClick;
	}

}
