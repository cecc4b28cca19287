package com.zennerix.adapi.commons;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

/**
 * Splits one cron job into BLOCKS numbered blocks shared across every node that runs it. Each node
 * claims ids from a shared Redis counter, so each id goes to one caller per round. Keys are per
 * concrete class and round.
 */
public abstract class BaseClusterBlock<T> implements Runnable, SchedulingConfigurer {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseClusterBlock.class);

    private static final String PREFIX = "ClusterBlock:";

    private static final String BLOCK_JOB_KEY = "BlockJob:";

    private static final String PREPARE_DATA_KEY = "BlockData:";

    private static final String LOCK_KEY = "Lock:";

    private static final String FINISH_KEY = "Finish:";

    private static final String ROUND_KEY = "Round:";

    /**
     * How long a closed round's keys stay, so a node still in it claims none of its blocks again.
     */
    private static final Duration ROUND_KEY_EXPIRE = Duration.ofDays(1);

    private StringRedisTemplate stringRedisTemplate;

    private final Integer BLOCKS;

    private String cron = null;

    private Boolean needPrepareData;

    /**
     * The round this node takes part in, read from the shared round counter when a run starts.
     */
    private volatile int round;

    /**
     * One scheduler with 10 threads is shared by every subclass.
     */
    private static ThreadPoolTaskScheduler scheduler = new ThreadPoolTaskScheduler();

    static {
        scheduler.setPoolSize(10);
        scheduler.setThreadNamePrefix("ClusterBlockTask-");
        scheduler.setAwaitTerminationSeconds(60);
        scheduler.setWaitForTasksToCompleteOnShutdown(true);
        scheduler.setRemoveOnCancelPolicy(true);
        scheduler.initialize();
    }

    public BaseClusterBlock(StringRedisTemplate stringRedisTemplate, Integer blocks, boolean needPrepareData) throws NoSuchMethodException {
        this.stringRedisTemplate = stringRedisTemplate;
        this.BLOCKS = blocks;

        // Looks up execute(int, Object) declared on the concrete class itself, so a subclass that
        // inherits execute throws NoSuchMethodException here. Without the annotation, cron stays
        // null and configureTasks registers nothing.
        ClusterBlockSchedule clusterBlockAnno = this.getClass().getDeclaredMethod("execute", int.class, Object.class).getAnnotation(ClusterBlockSchedule.class);
        if (clusterBlockAnno != null) {
            cron = clusterBlockAnno.cron();
        }
        this.needPrepareData = needPrepareData;
        //注册jvm关闭钩子
        Runtime.getRuntime().addShutdownHook(new Thread(this::destroyKey));
    }

    private void init() {
        round = getInt(getRoundKey(), 0);
        Integer blockId = getInt(getBlockJobKey(), 0);
        //如果上一轮没结束为防止脏数据需要销毁上一轮数据
        // A finished round is no longer the current one, so claimed blocks here mean a round that
        // is still running elsewhere or that a stopped node left unfinished.
        if (blockId > 0) {
            destroyKey();
        }
    }

    @Override
    public final void run() {
        round = getInt(getRoundKey(), 0);
        T prepareData = null;
        if (needPrepareData) {
            try {
                // The lock lets one node compute the shared data while the others wait and then
                // read its JSON. The lock expires after 180 seconds.
                lock(getLockKey());
                //准备共享数据
                if (!stringRedisTemplate.hasKey(getPrepareDataKey())) {
                    prepareData = prepareData();
                    // A null result is not stored, so the next node to take the lock calls
                    // prepareData again.
                    if (prepareData != null) {
                        String json = JSONObject.toJSONString(prepareData);
                        stringRedisTemplate.opsForValue().set(getPrepareDataKey(), json);
                    }
                } else {
                    String json = stringRedisTemplate.opsForValue().get(getPrepareDataKey());
                    if (StringUtils.isNotEmpty(json)) {
                        // The type argument is read from the direct superclass, so the concrete
                        // class must extend BaseClusterBlock<SomeClass> directly. A deeper
                        // subclass or a generic T fails the cast.
                        Type type = this.getClass().getGenericSuperclass();
                        Type[] params = ((ParameterizedType) type).getActualTypeArguments();
                        Class<T> clazz = (Class) params[0];
                        prepareData = JSONObject.parseObject(json, clazz);
                    } else {
                        prepareData = null;
                    }
                }
            } finally {
                unlock(getLockKey());
            }
        }


        int blockId;
        while ((blockId = getBlockId()) != -1) {
            try {
                LOGGER.info("[{}]开始执行blockId={},prepareData={}", this.getClass().getSimpleName(), blockId, prepareData);
                execute(blockId, prepareData);
                LOGGER.info("[{}]执行blockId={}完成,prepareData={}", this.getClass().getSimpleName(), blockId, prepareData);
            } catch (Exception e) {
                LOGGER.error("[{}]执行blockId={},prepareData={}时发生异常:", this.getClass().getSimpleName(), blockId, prepareData, e);
            }

            //判断任务是不是完结了
            Long finishId = stringRedisTemplate.opsForValue().increment(getFinishKey(), 1);
            // Only the caller whose increment lands exactly on BLOCKS closes the round. With
            // BLOCKS=4, the fourth finished block gets 4. The round's claim counter stays, so a
            // node still in it gets no block again.
            if (finishId.intValue() == BLOCKS) {
                destroyKey();
                break;
            }
        }
    }


    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        if (StringUtils.isNotEmpty(cron)) {
            init();
            taskRegistrar.addCronTask(this, cron);
            taskRegistrar.setTaskScheduler(scheduler);
        }
    }

    /**
     * 准备任务中需要用到的数据(可选)
     */
    public T prepareData() {
        // Any subclass built with needPrepareData=true must override this.
        throw new RuntimeException("prepareData() method must be overridden!");
    }

    /**
     * 获取块id
     *
     * @return
     */
    private int getBlockId() {
        Long blockId = stringRedisTemplate.opsForValue().increment(getBlockJobKey(), 1);
        // Block ids are 1-based. With BLOCKS=3, increments 1, 2 and 3 are handed out, and the
        // fourth returns 4, which maps to -1 and ends the loop.
        return blockId > BLOCKS ? -1 : blockId.intValue();
    }

    /**
     * 具体要执行的任务
     *
     * @param blockId     块Id
     * @param prepareData 准备数据
     */
    protected abstract void execute(int blockId, T prepareData);

    /**
     * 在任务执行完毕销毁前的操作(可选)
     */
    protected void onFinish() {

    }

    /**
     * 尝试获取锁，获取不到会一直等待，注意会造成线程堵塞
     *
     * @param key
     */
    private void lock(String key) {
        while (!tryLock(key, 180L)) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException("获取锁失败", e);
            }
        }
    }

    /**
     * 加锁 成功返回true 失败返回false
     *
     * @param key 要加锁的key 值 加锁名称唯一，建议加上业务判断，要语义明白，提升维护效率
     * @return boolean
     */
    private boolean tryLock(String key, Long expireSecond) {
        if (key == null || key.equals("")) {
            throw new RuntimeException("key 不能为空");
        }
        Boolean result = stringRedisTemplate.execute((RedisCallback<Boolean>) connection -> {
            Boolean locked = connection.setNX(key.getBytes(), String.valueOf(System.currentTimeMillis()).getBytes());
            if (locked) {
                connection.expire(key.getBytes(), expireSecond);
            }
            return locked;
        });
        // A null reply counts as not locked, so lock() keeps polling.
        if (result == null) {
            LOGGER.error("调用redis 发现Null, 可能无法连接redis.");
            result = false;
        }
        // 返回意味为是否加锁成功
        return result;
    }

    /**
     * 解锁
     *
     * @param key key值
     */
    private void unlock(String key) {
        if (key == null || key.equals("")) {
            throw new RuntimeException("key 不能为空");
        }
        //释放锁
        stringRedisTemplate.execute((RedisCallback<Long>) connection -> {
            connection.multi();
            connection.del(key.getBytes());
            List<Object> list = connection.exec();
            return (Long) list.get(0);
        });
    }

    private String getLockKey() {
        return PREFIX + LOCK_KEY + this.getClass().getName();
    }

    private String getPrepareDataKey() {
        return PREFIX + PREPARE_DATA_KEY + this.getClass().getName() + ":" + round;
    }

    private String getBlockJobKey() {
        return PREFIX + BLOCK_JOB_KEY + this.getClass().getName() + ":" + round;
    }

    private String getFinishKey() {
        return PREFIX + FINISH_KEY + this.getClass().getName() + ":" + round;
    }

    private String getRoundKey() {
        return PREFIX + ROUND_KEY + this.getClass().getName();
    }

    /**
     * Closes the round: the next run on any node starts a new one, while nodes still in this one
     * keep its keys until they expire. Also called on every JVM exit through the shutdown hook. The
     * lock key is not touched here.
     */
    private void destroyKey() {
        stringRedisTemplate.opsForValue().increment(getRoundKey(), 1);
        stringRedisTemplate.expire(getPrepareDataKey(), ROUND_KEY_EXPIRE);
        stringRedisTemplate.expire(getBlockJobKey(), ROUND_KEY_EXPIRE);
        stringRedisTemplate.expire(getFinishKey(), ROUND_KEY_EXPIRE);
        onFinish();
        LOGGER.info("本次任务执行完成");
    }

    private Integer getInt(String key, Integer defaultValue) {
        String s = stringRedisTemplate.opsForValue().get(key);
        // A non-numeric value throws NumberFormatException.
        return StringUtils.isNotEmpty(s) ? Integer.valueOf(s) : defaultValue;
    }

    public static void main(String[] args) {
        System.out.println();
    }

    public Integer getBLOCKS() {
        return BLOCKS;
    }
}
