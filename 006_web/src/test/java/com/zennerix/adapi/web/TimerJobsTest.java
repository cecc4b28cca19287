/*
 * Runs the scheduled statistics timers by hand and checks what they write to Redis and the tables.
 * It also checks the ClusterBlock round keys that the five-minute timer keeps in Redis. Timers are
 * taken from Spring's ScheduledTaskHolder and their runnables are called directly, so no test
 * waits for a cron. Counts are built up through the serving endpoints or set straight into Redis
 * with the AdApiRedisKey formats, then a timer runs and the rows and hashes are read back. The
 * last test drives SchedulerService against Quartz with a job that only counts its runs.
 */
package com.zennerix.adapi.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zennerix.adapi.model.constant.AdApiRedisKey;
import com.zennerix.adapi.quartz.SchedulerService;
import com.zennerix.adapi.service.InfoAdEntranceClickCountService;
import com.zennerix.adapi.timer.DailyStatisticsTimer;
import com.zennerix.adapi.timer.FiveMinutesStatisticsTimer;

import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

class TimerJobsTest extends ApiTestBase {

    /**
     * Yesterday as a yyyy-MM-dd string, fixed when the class loads. It names both the Redis day
     * keys that are seeded and the rows that are looked up.
     */
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    @Autowired
    private ScheduledTaskHolder scheduledTaskHolder;

    @Autowired
    private InfoAdEntranceClickCountService infoAdEntranceClickCountService;

    @Autowired
    private SchedulerService schedulerService;

    @Autowired
    private Scheduler scheduler;

    /**
     * The round the scheduler runs: the timer itself, not its transactional proxy.
     */
    private Runnable scheduled(Class<?> timer) {
        // Returns the first registered runnable that is an instance of the given class. It throws
        // NoSuchElementException when there is none, so each lookup also asserts that the timer is
        // registered.
        return scheduledTaskHolder.getScheduledTasks().stream().map(task -> task.getTask().getRunnable())
                .filter(timer::isInstance).findFirst().orElseThrow();
    }

    @Test
    void theTimersAndTheEntranceCountsAreScheduled() {
        // A Set merges equal expressions, which is why the total of three tasks is asserted
        // separately.
        Set<String> crons = scheduledTaskHolder.getScheduledTasks().stream().map(task -> task.getTask())
                .filter(task -> task instanceof CronTask).map(task -> ((CronTask) task).getExpression()).collect(Collectors.toSet());
        assertEquals(Set.of("0 0/5 * * * ?", "0 1 0 * * ?"), crons);
        // These two calls are made only for their throw: each timer class must be among the
        // registered runnables.
        scheduled(FiveMinutesStatisticsTimer.class);
        scheduled(DailyStatisticsTimer.class);
        assertEquals(3, scheduledTaskHolder.getScheduledTasks().size());
    }

    @Test
    void fiveMinuteRoundFollowsTheCounters() {
        long positionId = addPosition("five-1");
        long busy = addLink(positionId, "http://img.example/busy.png");
        long quiet = addLink(positionId, "http://img.example/quiet.png");
        String ids = "?adPositionId=five-1&mediaAdPositionId=" + positionId + "&adPositionMaterialId=" + busy;
        // The 200 exposures and 100 clicks all go to busy, giving a ctr of 100/200=0.5. quiet gets
        // no traffic.
        for (int i = 0; i < 200; i++) {
            get("/adMaterialApi/exposure" + ids);
        }
        for (int i = 0; i < 100; i++) {
            get("/adMaterialApi/click" + ids);
        }

        String hash = String.format(AdApiRedisKey.AD_MATERIAL_CTR_VO, positionId);
        // Removes quiet's entry from the per-position hash, so the run has to build it again.
        redis.opsForHash().delete(hash, String.valueOf(quiet));

        scheduled(FiveMinutesStatisticsTimer.class).run();

        // Each hash value is a JSON string per link. After the first round, calcCycle is 1 and the
        // five-minute, two-hour and overall figures all cover the same 200 exposures and 100
        // clicks.
        JSONObject busyVo = JSON.parseObject((String) redis.opsForHash().get(hash, String.valueOf(busy)));
        assertEquals(1, busyVo.getIntValue("calcCycle"));
        assertEquals(200, busyVo.getIntValue("fiveMinutesExposurenum"));
        assertEquals(100, busyVo.getIntValue("towHoursClicknum"));
        assertEquals(0.5, busyVo.getDoubleValue("towHoursCtr"));
        assertEquals(0.5, busyVo.getDoubleValue("ctr"));
        // With no traffic, quiet ends with a fiveMinutesCtr of 0.0 but a ctr of 0.9. At 0.9
        // against busy's 0.5, quiet is the link that five-1 now serves.
        JSONObject quietVo = JSON.parseObject((String) redis.opsForHash().get(hash, String.valueOf(quiet)));
        assertEquals(1, quietVo.getIntValue("calcCycle"));
        assertEquals(0.0, quietVo.getDoubleValue("fiveMinutesCtr"));
        assertEquals(0.9, quietVo.getDoubleValue("ctr"));
        assertEquals(quiet, served("five-1").getLongValue("adPositionMaterialId"));

        // The same round also writes totals and ctr to the link's ctr row, its exposure/click row
        // and the position's row.
        assertEquals(200L, jdbc.queryForObject("select total_exposurenum from adapi_ad_position_material_ctr where ad_position_material_id = ?", Long.class, busy));
        assertEquals(0.5, jdbc.queryForObject("select ctr from adapi_ad_position_material_ctr where ad_position_material_id = ?", Double.class, busy));
        assertEquals(100L, jdbc.queryForObject("select ad_position_material_clicknum from adapi_ad_position_material_exposure_click where ad_position_material_id = ?", Long.class, busy));
        Map<String, Object> position = jdbc.queryForMap("select * from adapi_media_ad_position_exposure_click where media_ad_position_id = ?", positionId);
        assertEquals(200L, ((Number) position.get("media_ad_position_exposurenum")).longValue());
        assertEquals(0.5, position.get("media_ad_position_ctr"));

        get("/adMaterialApi/exposure" + ids);
        // One more exposure, then a second round: calcCycle goes to 2, the five-minute count holds
        // only the new 1, and the 24-hour count is 200+1=201.
        scheduled(FiveMinutesStatisticsTimer.class).run();
        busyVo = JSON.parseObject((String) redis.opsForHash().get(hash, String.valueOf(busy)));
        assertEquals(2, busyVo.getIntValue("calcCycle"));
        assertEquals(1, busyVo.getIntValue("fiveMinutesExposurenum"));
        assertEquals(201, busyVo.getIntValue("twentyFourHoursExposurenum"));
    }

    private String roundKey(String piece, long round) {
        // Keys follow ClusterBlock:<piece><timer class name>:<round>, with BlockJob: and Finish:
        // as the pieces.
        return "ClusterBlock:" + piece + FiveMinutesStatisticsTimer.class.getName() + ":" + round;
    }

    private long currentRound() {
        // Throws when the round key is absent, so a round must have run before this is called.
        return Long.parseLong(redis.opsForValue().get("ClusterBlock:Round:" + FiveMinutesStatisticsTimer.class.getName()));
    }

    @Test
    void aRoundLeftUnfinishedIsClosedAtStartAndAFinishedOneHandsOutNoBlockAgain() {
        FiveMinutesStatisticsTimer timer = (FiveMinutesStatisticsTimer) scheduled(FiveMinutesStatisticsTimer.class);
        timer.run();
        // a node stopped in the next round: every block claimed, one never finished
        long left = currentRound();
        // A claim counter of 5 against 3 finished blocks leaves the round open.
        redis.opsForValue().set(roundKey("BlockJob:", left), "5");
        redis.opsForValue().set(roundKey("Finish:", left), "3");
        // configureTasks is the timer's start-up hook. Calling it again moves the round number
        // past the open round.
        timer.configureTasks(new ScheduledTaskRegistrar());
        long next = currentRound();
        assertTrue(next > left);

        // another node has finished blocks 1 to 3 of the round this node runs now
        redis.opsForValue().set(roundKey("BlockJob:", next), "3");
        // With the counter and the finish count both at 3, this run's claim gets block 4, and
        // finishing that block closes the round.
        redis.opsForValue().set(roundKey("Finish:", next), "3");
        timer.run();
        // The finish count goes from 3 to 4, and the round number steps on by one.
        assertEquals("4", redis.opsForValue().get(roundKey("Finish:", next)));
        assertEquals(next + 1, currentRound());
        // the other node asks again after this one closed the round
        assertEquals(5L, redis.opsForValue().increment(roundKey("BlockJob:", next)));
    }

    @Test
    void dailyRoundWritesYesterdaysRows() {
        long positionId = addPosition("daily-1");
        long linkId = addLink(positionId, "http://img.example/daily.png");
        // Two days ago: 5 clicks over 25 exposures, a ctr of 0.2.
        post("/adPositionMaterial/updateCtr?id=" + linkId + "&clicknum=5&exposurenum=25&date=" + LocalDate.now().minusDays(2), null);
        // Yesterday: 50 exposures and 5 clicks, a ctr of 0.1. The all-time totals are 500 and 50.
        redis.opsForValue().set(String.format(AdApiRedisKey.AD_MATERIAL_DAILY_EXPOSURE, YESTERDAY, linkId), "50");
        redis.opsForValue().set(String.format(AdApiRedisKey.AD_MATERIAL_DAILY_CLICK, YESTERDAY, linkId), "5");
        redis.opsForValue().set(String.format(AdApiRedisKey.AD_MATERIAL_TOTAL_EXPOSURE, "daily-1", linkId), "500");
        redis.opsForValue().set(String.format(AdApiRedisKey.AD_MATERIAL_TOTAL_CLICK, "daily-1", linkId), "50");

        long refusedPositionId = addPosition("daily-2");
        long refusedLinkId = addLink(refusedPositionId, "http://img.example/refused.png");
        // The trigger signals an error only when the day row is for the second position's id.
        jdbc.execute("create trigger refuse_position_day before insert on media_ad_position_ctr for each row "
                + "if new.media_ad_position_id = " + refusedPositionId + " then signal sqlstate '45000' set message_text = 'refused'; end if");
        try {
            // The trigger is dropped in finally, so a failing run leaves no trigger behind for
            // other tests.
            scheduled(DailyStatisticsTimer.class).run();
        } finally {
            jdbc.execute("drop trigger refuse_position_day");
        }
        // The refused position gets no link day row either, while the first position's rows below
        // are still written.
        assertEquals(0, jdbc.queryForObject("select count(*) from ad_position_material_ctr where ad_position_material_id = ?", Integer.class, refusedLinkId));

        Map<String, Object> day = jdbc.queryForMap("select * from ad_position_material_ctr where ad_position_material_id = ? and date_time = ?", linkId, YESTERDAY);
        // exposurenum_rise is (50-25)/25=1.0 and ctr_rise is (0.1-0.2)/0.2=-0.5.
        assertEquals(50L, ((Number) day.get("exposurenum")).longValue());
        assertEquals(0.1, day.get("ctr"));
        assertEquals(1.0, day.get("exposurenum_rise"));
        assertEquals(-0.5, day.get("ctr_rise"));
        // The link's history_ctr is the all-time 50/500=0.1.
        assertEquals(0.1, jdbc.queryForObject("select history_ctr from ad_position_material where id = ?", Double.class, linkId));
        Map<String, Object> positionDay = jdbc.queryForMap("select * from media_ad_position_ctr where media_ad_position_id = ? and date_time = ?", positionId, YESTERDAY);
        assertEquals(5L, ((Number) positionDay.get("clicknum")).longValue());
        assertEquals(0.1, positionDay.get("ctr"));
        // 0.1333 equals 10/75, the two days' clicks over their exposures, to four places.
        assertEquals(0.1333, jdbc.queryForObject("select history_ctr from media_ad_position where id = ?", Double.class, positionId));
        // A positive TTL shows that the run left yesterday's click key in place with an expiry.
        assertTrue(redis.getExpire(String.format(AdApiRedisKey.AD_MATERIAL_DAILY_CLICK, YESTERDAY, linkId)) > 0);
    }

    @Test
    void entranceCountsOfYesterdayBecomeRows() throws Exception {
        get("/click?appKey=pv&entranceId=7&opeation=1");
        get("/click?appKey=pv&entranceId=7&opeation=1");
        get("/click?appKey=pv&entranceId=7&opeation=2");
        get("/click?appKey=pvonly&entranceId=8&opeation=2");
        // addPvUvByDay reads yesterday's keys, so today's keys for pv and pvonly, which this
        // pattern both matches, are renamed onto yesterday.
        for (String key : redis.keys("adapi:datetime:" + TODAY + ":*:appKey:pv*")) {
            redis.rename(key, key.replace(TODAY, YESTERDAY));
        }

        infoAdEntranceClickCountService.addPvUvByDay();

        Map<String, Object> row = jdbc.queryForMap("select * from info_ad_entrance_click where appkey = 'pv'");
        assertEquals(7, row.get("entrance_id"));
        // Opeation 1 counts as a click and opeation 2 as an exposure: two and one for pv.
        assertEquals(2L, ((Number) row.get("clicknum")).longValue());
        assertEquals(1L, ((Number) row.get("exposurenum")).longValue());
        assertEquals(YESTERDAY, row.get("data_time").toString());
        Map<String, Object> exposureOnly = jdbc.queryForMap("select * from info_ad_entrance_click where appkey = 'pvonly'");
        // pvonly had only opeation 2, so it still gets a row, with a clicknum of 0.
        assertEquals(0L, ((Number) exposureOnly.get("clicknum")).longValue());
        assertEquals(1L, ((Number) exposureOnly.get("exposurenum")).longValue());
    }

    /**
     * Quartz builds its own instances of the job class, so runs are counted in a static shared
     * counter. The class is public and static so that Quartz can create it.
     */
    public static class CountingJob implements Job {
        static final AtomicInteger RUNS = new AtomicInteger();

        @Override
        public void execute(JobExecutionContext context) {
            RUNS.incrementAndGet();
        }
    }

    /**
     * Polls every 100 ms up to 40 times, about 4 seconds, and passes once at least the given
     * number of runs are counted.
     */
    private static void awaitRuns(int atLeast) throws InterruptedException {
        for (int i = 0; i < 40 && CountingJob.RUNS.get() < atLeast; i++) {
            Thread.sleep(100);
        }
        assertTrue(CountingJob.RUNS.get() >= atLeast);
    }

    @Test
    void schedulerServiceManagesACronJob() throws Exception {
        // A cron that fires every second, so the first run comes within about a second.
        schedulerService.addJobCron("job", "jobs", "trigger", "triggers", CountingJob.class, "* * * * * ?");
        awaitRuns(1);

        schedulerService.pauseJob("job", "jobs");
        // Waits out any run that may already be under way before taking the count.
        Thread.sleep(300);
        int paused = CountingJob.RUNS.get();
        // Had the pause not held, 1.5 seconds would have seen at least one more firing.
        Thread.sleep(1500);
        assertEquals(paused, CountingJob.RUNS.get());

        schedulerService.resumeJob("job", "jobs", "trigger", "triggers", CountingJob.class, "* * * * * ?");
        awaitRuns(paused + 1);

        schedulerService.updateJobCron("job", "jobs", "trigger", "triggers", CountingJob.class, "0 0 0 1 1 ? 2099");
        // A cron that fires only in a far year; it is checked by reading the trigger back from the
        // Scheduler.
        assertEquals("0 0 0 1 1 ? 2099", ((CronTrigger) scheduler.getTrigger(TriggerKey.triggerKey("trigger", "triggers"))).getCronExpression());

        schedulerService.deleteJob("job", "jobs");
        // Deleting removes the job itself, not only its trigger.
        assertFalse(scheduler.checkExists(JobKey.jobKey("job", "jobs")));
    }
}
