/*
 * Counts clicks and exposures per day in Redis. GET /click at the application root takes an app
 * key, an entrance id and an operation code. incr then increments a counter whose key combines
 * these values with today's date. Operation codes other than the click and exposure codes change
 * nothing.
 */
package com.zennerix.adapi.web.controller;

import com.zennerix.adapi.config.RedisClient;
import com.zennerix.adapi.facade.model.ResultModel;
import com.zennerix.adapi.model.constant.AdApiRedisKey;
import com.zennerix.adapi.model.enums.OpeationType;

import io.swagger.annotations.Api;

import java.time.LocalDate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.scheduling.annotation.Async;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 广告素材数据统计相关接口
 */
@EnableAutoConfiguration
@RefreshScope
@RestController
@Api(description = "广告素材数据统计相关接口")
public class InfoAdEntranceClickController {

    @Autowired
    private RedisClient redisClient;

    @RequestMapping(value = "/click", method = RequestMethod.GET)
    public ResultModel<Boolean> click(@RequestParam(value = "appKey", required = true) String appKey,
                                        @RequestParam(value = "entranceId", required = true) String entranceId,
                                        @RequestParam(value = "opeation", required = true) int opeation) throws Exception {
        ResultModel<Boolean> resultModel = new ResultModel<Boolean>();
        // The response carries no return value; incrementing the counter is the request's only
        // effect.
        incr(appKey,entranceId,opeation);
        return resultModel;
    }
    
    
    @Async
    public void incr(String appKey,String entranceId,int opeation) throws Exception{
        // The key joins, in order: the prefix, the date label with LocalDate.now() as
        // year-month-day in the system default zone, the operation label and code, the appKey
        // label and value, and the entranceId label and value. A new day yields a new key, so
        // counts split by date.
        if (OpeationType.CLICK_COUNT.getCode()==opeation) {
        	redisClient.incr(AdApiRedisKey.redisKey+AdApiRedisKey.datetime+LocalDate.now().toString()+AdApiRedisKey.opeation+OpeationType.CLICK_COUNT.getCode()+AdApiRedisKey.appKey+appKey+AdApiRedisKey.entranceId+entranceId,null);
		}else if (OpeationType.BAOGUAGN_COUNT.getCode()==opeation) {
        	// The key layout is the same but uses the exposure code, so clicks and exposures for
        	// one entrance are kept in separate counters.
        	redisClient.incr(AdApiRedisKey.redisKey+AdApiRedisKey.datetime+LocalDate.now().toString()+AdApiRedisKey.opeation+OpeationType.BAOGUAGN_COUNT.getCode()+AdApiRedisKey.appKey+appKey+AdApiRedisKey.entranceId+entranceId,null);
		}
    }
}
