/*
 * Records task durations per service name in three concurrent tables: the latest time, the largest
 * time seen, and a count per duration bucket. increaseTask updates all three tables for one
 * service, creating each entry on first use. The getters expose the live maps for reading.
 */
package com.zennerix.adapi.commons;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 任务耗时指标记录类
 */
public class ConsumeTimeMetrics {

    /**
     * Keyed by service name; holds the most recent consumingTime.
     */
    private final ConcurrentMap<String, AtomicLong>
            lastTaskConsumeTimeTable = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, AtomicLong>
            largestTaskConsumeTimeTable = new ConcurrentHashMap<>();
    /**
     * Each service gets its own bucket map, built by buildSection.
     */
    private final ConcurrentMap<String, TreeMap<Integer, AtomicLong>>
            sectionTaskConsumeTimeTable = new ConcurrentHashMap<>();

    public void increaseTask(String serviceName, long consumingTime) {
        // putIfAbsent returns the existing value, or null when the new one was inserted. The
        // follow-up get then fetches whichever instance the map holds, so concurrent callers share
        // one counter.
        AtomicLong lastTaskConsumeTime = lastTaskConsumeTimeTable.putIfAbsent(serviceName, new AtomicLong(0));
        if (null == lastTaskConsumeTime) {
            lastTaskConsumeTime = lastTaskConsumeTimeTable.get(serviceName);
        }
        lastTaskConsumeTime.set(consumingTime);


        TreeMap<Integer, AtomicLong> section = buildSection();
        TreeMap<Integer, AtomicLong> sectionTaskConsumeTime = sectionTaskConsumeTimeTable.putIfAbsent(serviceName, section);
        if (null == sectionTaskConsumeTime) {
            sectionTaskConsumeTime = sectionTaskConsumeTimeTable.get(serviceName);
        }
        // Entries iterate in ascending key order, so the first bound above the time is its bucket:
        // 15 ms counts under 20, and 100 ms under Integer.MAX_VALUE.
        for (Map.Entry<Integer, AtomicLong> integerAtomicLongEntry : sectionTaskConsumeTime.entrySet()) {
            Integer s = integerAtomicLongEntry.getKey();
            if (consumingTime < s) {
                integerAtomicLongEntry.getValue().incrementAndGet();
                break;
            }
        }

        // 更新最大任务消耗时间
        AtomicLong largestTimeContainer = largestTaskConsumeTimeTable.putIfAbsent(serviceName, new AtomicLong(0));
        if (null == largestTimeContainer) {
            largestTimeContainer = largestTaskConsumeTimeTable.get(serviceName);
        }
        processLargestTaskConsumeTime(largestTimeContainer, consumingTime);
    }

    /**
     * Upper bounds are exclusive; the last key catches every time from 100 up.
     */
    private TreeMap<Integer, AtomicLong> buildSection() {
        TreeMap<Integer, AtomicLong> section = new TreeMap<>();
        section.put(10, new AtomicLong(0));// 小于10ms
        section.put(20, new AtomicLong(0));// 小于20ms
        section.put(50, new AtomicLong(0));// 小于50ms
        section.put(100, new AtomicLong(0));// 小于100ms
        section.put(Integer.MAX_VALUE, new AtomicLong(0));// 不小于100ms
        return section;
    }

    /**
     * Replaces the stored maximum by compare-and-set only when the new time is larger, re-reading
     * the value on each pass. After three passes it stops and leaves the stored value as it is.
     */
    private void processLargestTaskConsumeTime(AtomicLong largestTimeContainer, long consumingTime) {
        boolean done = false;
        int retry = 0;
        do {
            long expect = largestTimeContainer.longValue();
            if (consumingTime > expect) {
                done = largestTimeContainer.compareAndSet(expect, consumingTime);
            }
            // 最多尝试3次
            retry++;
        } while (!done && retry < 3);
    }

    /**
     * Returns the live map rather than a copy.
     */
    public ConcurrentMap<String, AtomicLong> getLastTaskConsumeTimeTable() {
        return lastTaskConsumeTimeTable;
    }

    public ConcurrentMap<String, AtomicLong> getLargestTaskConsumeTimeTable() {
        return largestTaskConsumeTimeTable;
    }

    public ConcurrentMap<String, TreeMap<Integer, AtomicLong>> getSectionTaskConsumeTimeTable() {
        return sectionTaskConsumeTimeTable;
    }
}
