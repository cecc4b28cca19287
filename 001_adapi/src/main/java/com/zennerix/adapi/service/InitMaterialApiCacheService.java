/*
 * Loads stored exposure, click and CTR figures from the database into Redis. Three tables are read
 * in turn: today's counters per media position, today's counters per ad-position material, then
 * CTR rows. The CTR rows fill a hash of materials per media position and set the served material
 * of each ad position. They also pass that hash key to AdPositionMaterialService and add running
 * totals. The check at the top allows the load only while no served-material key exists.
 */
package com.zennerix.adapi.service;

import com.alibaba.fastjson.JSON;
import com.zennerix.adapi.config.RedisClient;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdapiAdPositionMaterialCtrDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdapiAdPositionMaterialExposureClickDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.AdapiMediaAdPositionExposureClickDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.mapper.ext.MediaAdPositionDoMapperExt;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialCtrDo;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiAdPositionMaterialExposureClickDo;
import com.zennerix.adapi.dal.ad_api_material.model.AdapiMediaAdPositionExposureClickDo;
import com.zennerix.adapi.dal.ad_api_material.model.MediaAdPositionDo;
import com.zennerix.adapi.model.constant.AdApiRedisKey;
import com.zennerix.adapi.model.vo.AdMaterialApiVo;
import com.zennerix.adapi.model.vo.AdMaterialCtrVo;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * @ClassName: InitMaterialApiCacheService
 * @Description: <广告api缓存到redis>
 */
@Service
public class InitMaterialApiCacheService {

	@Autowired
	private AdapiMediaAdPositionExposureClickDoMapperExt adapiMediaAdPositionExposureClickDoMapperExt;

	@Autowired
	private AdapiAdPositionMaterialExposureClickDoMapperExt adapiAdPositionMaterialExposureClickDoMapperExt;
	
	@Autowired
	private AdapiAdPositionMaterialCtrDoMapperExt adapiAdPositionMaterialCtrDoMapperExt;
	
	@Autowired
	private MediaAdPositionDoMapperExt mediaAdPositionMapperExt;
	
	@Autowired
	private AdPositionMaterialService adPositionMaterialService;
	 
	@Autowired
	private RedisClient redisClient;


	
	
	/**
	 * 
	 * @Title: initCache
	 * @Description:<广告api缓存到redis>
	 * @param: @throws
	 *             Exception
	 * @return: void
	 */
	public void initCache() throws Exception {

		// 判断是否缓存
		String adPositionApiMaterialKey = AdApiRedisKey.redisKey + AdApiRedisKey.adPositionApiMaterial + "*";
		// incrBy below adds to whatever the counters hold, so a second load would double them. Any
		// of the served-material keys written further down skips the whole load.
		Map<String, Object> adPositionApiMaterialKeyMap = redisClient.getByKeys(adPositionApiMaterialKey);
		// When no CTR row finds its media position below, no served-material key is written here,
		// so this check does not stop the next call from adding the figures again.
		if (adPositionApiMaterialKeyMap != null && adPositionApiMaterialKeyMap.size() > 0) {
			return;
		}

		// 流量位曝光
		List<AdapiMediaAdPositionExposureClickDo> listAdapiMediaAdPositionExposureClickDo = adapiMediaAdPositionExposureClickDoMapperExt.selectByExample(null);
		// The list comes from selectByExample(null), which applies no filter, so every row is
		// loaded; each row adds to two counters keyed by today's date and its media position.
		for (AdapiMediaAdPositionExposureClickDo adapiMediaAdPositionExposureClickDo : listAdapiMediaAdPositionExposureClickDo) {
			// LocalDate.now() is read again for each key, so a load running across midnight splits
			// its counters between two days.
			String mediaAdPositionExposureKey = AdApiRedisKey.redisKey + AdApiRedisKey.mediaAdPositionExposure + LocalDate.now().toString() +

					AdApiRedisKey.mediaAdPositionId + adapiMediaAdPositionExposureClickDo.getMediaAdPositionId();

			// incrBy adds to the current value rather than setting it, so a counter that already
			// holds today's figures ends up with their sum.
			redisClient.incrBy(mediaAdPositionExposureKey, adapiMediaAdPositionExposureClickDo.getMediaAdPositionExposurenum());

			// 流量位点击
			String mediaAdPositionClickKey = AdApiRedisKey.redisKey + AdApiRedisKey.mediaAdPositionClick + LocalDate.now().toString() +

					AdApiRedisKey.mediaAdPositionId + adapiMediaAdPositionExposureClickDo.getMediaAdPositionId();

			redisClient.incrBy(mediaAdPositionClickKey, adapiMediaAdPositionExposureClickDo.getMediaAdPositionClicknum());

		}

		// 广告位素材曝光和点击
		List<AdapiAdPositionMaterialExposureClickDo> listAdapiAdPositionMaterialExposureClickDo = adapiAdPositionMaterialExposureClickDoMapperExt.selectByExample(null);
		// Same pattern for each ad-position material: one exposure counter and one click counter
		// per material, under today's date.
		for (AdapiAdPositionMaterialExposureClickDo adapiAdPositionMaterialExposureClickDo : listAdapiAdPositionMaterialExposureClickDo) {
			String adPositionMaterialExposureKey = AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialExposure + LocalDate.now().toString() +

					AdApiRedisKey.adPositionMaterialId + adapiAdPositionMaterialExposureClickDo.getAdPositionMaterialId();

			redisClient.incrBy(adPositionMaterialExposureKey, adapiAdPositionMaterialExposureClickDo.getAdPositionMaterialExposurenum());

			String adPositionMaterialClickKey = AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialClick + LocalDate.now().toString() +

					AdApiRedisKey.adPositionMaterialId + adapiAdPositionMaterialExposureClickDo.getAdPositionMaterialId();

			redisClient.incrBy(adPositionMaterialClickKey, adapiAdPositionMaterialExposureClickDo.getAdPositionMaterialClicknum());

		}

		// Each CTR row is written to several keys: the material hash of its media position, the
		// served material of its ad position and two total counters.
		List<AdapiAdPositionMaterialCtrDo> listAdapiAdPositionMaterialCtrDo = adapiAdPositionMaterialCtrDoMapperExt.selectByExample(null);
		for (AdapiAdPositionMaterialCtrDo adapiAdPositionMaterialCtrDo : listAdapiAdPositionMaterialCtrDo) {
			 //加载广告位素材ctr
			AdMaterialCtrVo adMaterialCtrVo = new AdMaterialCtrVo();
			adMaterialCtrVo.setAdPositionMaterialId(adapiAdPositionMaterialCtrDo.getAdPositionMaterialId());
			adMaterialCtrVo.setImgUrl(adapiAdPositionMaterialCtrDo.getImgUrl());
			adMaterialCtrVo.setStatus(adapiAdPositionMaterialCtrDo.getStatus());
			adMaterialCtrVo.setMediaAdPositionId(adapiAdPositionMaterialCtrDo.getMediaAdPositionId());
			// One hash per media position with the material id as field, so rows for the same
			// material overwrite one another, and the different materials of one position gather
			// in one hash.
			redisClient.hset(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterial + AdApiRedisKey.mediaAdPositionId + adapiAdPositionMaterialCtrDo.getMediaAdPositionId(), 
					adapiAdPositionMaterialCtrDo.getAdPositionMaterialId().toString(), JSON.toJSONString(adMaterialCtrVo));
		
				
			// 加载最后计算的值 
			MediaAdPositionDo mediaAdPositionDo = mediaAdPositionMapperExt.selectByPrimaryKey(adapiAdPositionMaterialCtrDo.getMediaAdPositionId());
			// A CTR row whose media position is missing stays in the hash but gets no
			// served-material entry and no totals.
			if (mediaAdPositionDo != null) {
				AdMaterialApiVo adMaterialApiVo = new AdMaterialApiVo();
				adMaterialApiVo.setAdPositionMaterialId(adapiAdPositionMaterialCtrDo.getAdPositionMaterialId());
				adMaterialApiVo.setMediaAdPositionId(adapiAdPositionMaterialCtrDo.getMediaAdPositionId());
				adMaterialApiVo.setImgUrl(adapiAdPositionMaterialCtrDo.getImgUrl());
				// Keyed by ad position only, so when several rows map to the same ad position each
				// overwrites the last, and this set leaves the last row read.
				redisClient.setObject(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionApiMaterial + mediaAdPositionDo.getAdPositionId(), JSON.toJSONString(adMaterialApiVo));
				
				String adMaterialCtrVoRedisKey=AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterial + AdApiRedisKey.mediaAdPositionId + adapiAdPositionMaterialCtrDo.getMediaAdPositionId();
				// The hash already holds this row when its key is handed on, because hset ran
				// earlier in the same iteration.
				adPositionMaterialService.replaceAdPositionMaterial(mediaAdPositionDo.getAdPositionId(), adMaterialCtrVoRedisKey);
				// Totals are keyed by ad position plus material id and, unlike the counters above,
				// carry no date.
				redisClient.incrBy(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialTotalExposure + mediaAdPositionDo.getAdPositionId() + AdApiRedisKey.adPositionMaterialId
						+ adapiAdPositionMaterialCtrDo.getAdPositionMaterialId(), adapiAdPositionMaterialCtrDo.getTotalExposurenum());
				redisClient.incrBy(AdApiRedisKey.redisKey + AdApiRedisKey.adPositionMaterialTotalClick + mediaAdPositionDo.getAdPositionId() + AdApiRedisKey.adPositionMaterialId
						+ adapiAdPositionMaterialCtrDo.getAdPositionMaterialId(), adapiAdPositionMaterialCtrDo.getTotalClicknum());

			}

		}

	}
}
