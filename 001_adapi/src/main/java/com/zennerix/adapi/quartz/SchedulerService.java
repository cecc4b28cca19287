/*
 * Manages cron-driven Quartz jobs by name and group through the injected scheduler. Adding builds
 * one job with one cron trigger and schedules them together. Updating deletes the job and adds it
 * again under the same keys. Resuming restarts an existing job or, when none exists under the key,
 * creates it from the given cron.
 */
package com.zennerix.adapi.quartz;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SchedulerService {

    @Autowired
    private Scheduler scheduler;

    /**
     * 添加一个cron任务
     *
     * @param jobName          任务名
     * @param jobGroupName     任务组名
     * @param triggerName      触发器名
     * @param triggerGroupName 触发器组名
     * @param jobClass         任务
     * @param cron             时间cron 设置格式
     * @throws Exception
     */
    public void addJobCron(String jobName, String jobGroupName,
                           String triggerName, String triggerGroupName, Class jobClass, String cron) throws Exception {
        JobDetail jobDetail = JobBuilder.newJob(jobClass)
                .withIdentity(jobName, jobGroupName).build();

        // An unparsable cron expression makes this call throw, so nothing is scheduled.
        CronScheduleBuilder cronScheduleBuilder = CronScheduleBuilder.cronSchedule(cron);
        // With the do-nothing misfire policy, fire times missed while the scheduler was down or
        // paused are skipped and the job waits for its next regular time.
        Trigger trigger = TriggerBuilder.newTrigger().withIdentity(triggerName, triggerGroupName)
                .withSchedule(cronScheduleBuilder.withMisfireHandlingInstructionDoNothing()).build();
        // Quartz rejects the call if a job or trigger with the same name and group is already
        // stored.
        scheduler.scheduleJob(jobDetail, trigger);
    }

    /**
     * 删除一个job jobName 任务名 jobGroupName任务组名
     */
    public void deleteJob(String jobName, String jobGroupName)
            throws Exception {
        JobKey jobKey = JobKey.jobKey(jobName, jobGroupName);
        scheduler.pauseJob(jobKey);
        // Deleting a Quartz job also removes the triggers bound to it, so the trigger keys become
        // free again.
        scheduler.deleteJob(jobKey);
    }

    /**
     * 更新一个job的时间表达式 jobName 任务名 jobGroupName任务组名 cron 表达式
     */
    public void updateJobCron(String jobName, String jobGroupName,
                              String triggerName, String triggerGroupName, Class jobClass, String cron)
            throws Exception {
        // Deleting first frees the job and trigger keys so re-adding does not collide; if adding
        // then fails, the old job stays removed.
        deleteJob(jobName, jobGroupName);
        addJobCron(jobName, jobGroupName, triggerName, triggerGroupName, jobClass, cron);
    }

    /**
     * 暂停一个job jobName:任务名,jobGroupName:任务组名
     */
    public void pauseJob(String jobName, String jobGroupName)
            throws Exception {
        JobKey jobKey = JobKey.jobKey(jobName, jobGroupName);
        scheduler.pauseJob(jobKey);
    }

    /**
     * 恢复一个job jobName:任务名,jobGroupName:任务组名
     */
    public void resumeJob(String jobName, String jobGroupName, String triggerName,
                          String triggerGroupName, Class jobClass, String cron)
            throws Exception {
        JobKey jobKey = JobKey.jobKey(jobName, jobGroupName);
        // A paused job still exists, so this branch only resumes it; the cron argument is then
        // left unused.
        if (scheduler.checkExists(jobKey)) {
            scheduler.resumeJob(jobKey);
        } else {
            addJobCron(jobName, jobGroupName, triggerName, triggerGroupName, jobClass, cron);
        }
    }
}
