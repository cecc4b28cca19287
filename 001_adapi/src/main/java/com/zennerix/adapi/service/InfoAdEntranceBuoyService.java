/*
 * Builds the ad buoy for an appKey and entrance. The landing URL is composed from the request
 * every time. The other fields come from a cached JSON copy in Redis or, on a miss, from the
 * database row, which is then cached. Returns null when neither holds an entry.
 */
package com.zennerix.adapi.service;

import com.alibaba.fastjson.JSON;
import com.zennerix.adapi.config.RedisClient;
import com.zennerix.adapi.dal.guide.mapper.ext.InfoAdEntranceBuoyMapperExt;
import com.zennerix.adapi.dal.guide.model.InfoAdEntranceBuoy;
import com.zennerix.adapi.model.constant.AdApiRedisKey;
import com.zennerix.adapi.model.dto.AdInfoParamDto;
import com.zennerix.adapi.model.enums.OpeationType;
import com.zennerix.adapi.model.vo.AdInfoVo;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Package: com.zennerix.adapi.service
 * @Description: <资讯流浮标业务处理  缓存>
 */
@Service
public class InfoAdEntranceBuoyService {

	@Autowired
	private InfoAdEntranceBuoyMapperExt infoAdEntranceBuoyMapperExt;
	
	@Autowired
	private RedisClient redisClient;

	/**
	 * @Title: getInfoAdEntranceBuoy
	 * @Description: <通过APPKEY和入口位置获取信息广告浮标>
	 * @param: @param adInfoParamDto
	 * @param: @throws Exception
	 * @return: AdInfoVo
	 */
	public AdInfoVo getInfoAdEntranceBuoy(AdInfoParamDto adInfoParamDto) throws Exception {

		// The key covers only appKey and entranceId. appType, imei and idfa are not part of it, so
		// the website built from them is set anew for each request, on a hit too.
		String redisKey = AdApiRedisKey.redisKey + AdApiRedisKey.appKey + adInfoParamDto.getAppKey() + AdApiRedisKey.entranceId + adInfoParamDto.getEntranceId();
		// The landing URL is built before the cache lookup so that both the hit path and the miss
		// path can set it.
		StringBuffer sb = new StringBuffer("http://m.landing.example");

		sb.append("?");
		sb.append("appKey=" + adInfoParamDto.getAppKey());
		sb.append("&appType=" + adInfoParamDto.getAppType());

		sb.append("&appEntrance=" + adInfoParamDto.getEntranceId() + "&business=money");
		// imei and idfa are optional: a blank or null value adds no parameter, so a request with
		// neither ends at "&business=money".
		if (StringUtils.isNotBlank(adInfoParamDto.getImei())) {
			sb.append("&i=" + adInfoParamDto.getImei());
		}
		if (StringUtils.isNotBlank(adInfoParamDto.getIdfa())) {
			sb.append("&f=" + adInfoParamDto.getIdfa());
		}
		Object obj = redisClient.getObject(redisKey);

		if (obj != null) {
			// The website inside the cached JSON came from whichever request filled the cache; it
			// is replaced with this request's URL before returning.
			AdInfoVo adInfoVo = JSON.parseObject(obj.toString(), AdInfoVo.class);
			adInfoVo.setWebsite(sb.toString());
			return adInfoVo;
		}

		InfoAdEntranceBuoy infoAdEntranceBuoy = infoAdEntranceBuoyMapperExt.getInfoAdEntranceBuoy(adInfoParamDto);

		if (null != infoAdEntranceBuoy) {
			AdInfoVo adInfoVo = new AdInfoVo();
			adInfoVo.setWebsite(sb.toString());
			adInfoVo.setImgUrl(infoAdEntranceBuoy.getImg());
			adInfoVo.setSize(infoAdEntranceBuoy.getSize());
			adInfoVo.setMainTitle(infoAdEntranceBuoy.getMainTitle());
			adInfoVo.setSubtitle(infoAdEntranceBuoy.getSubtitle());
			
			// opeation 1:点击  2:曝光
			adInfoVo.setClickLinks("http://m.landing.example/adapi/click?appKey=" + adInfoParamDto.getAppKey() 
			                                                + "&entranceId=" + adInfoParamDto.getEntranceId() + "&opeation=" + OpeationType.CLICK_COUNT.getCode());
			// The click and show links differ only in the opeation value, which carries the
			// operation type's code.
			adInfoVo.setShowLinks("http://m.landing.example/adapi/click?appKey=" + adInfoParamDto.getAppKey() 
			                                                + "&entranceId=" + adInfoParamDto.getEntranceId() + "&opeation=" + OpeationType.BAOGUAGN_COUNT.getCode());
			// The entry is cached only when a row was found; with no row nothing is stored, so
			// each later request for that pair queries the database again.
			redisClient.setObject(redisKey, 60 * 1000, JSON.toJSONString(adInfoVo));
			return adInfoVo;
		}

		return null;
	}
}
