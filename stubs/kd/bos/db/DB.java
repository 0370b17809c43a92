// Stand-in for the host platform.
package kd.bos.db;

import java.util.concurrent.atomic.AtomicLong;

public class DB {

    private static final AtomicLong NEXT_ID = new AtomicLong(100000L);

    /**
     * Ids come from a process-local counter whose first value is 100001, so they start over on
     * each run, unlike the platform's generator of globally unique ids.
     */
    public static long genGlobalLongId() {
        return NEXT_ID.incrementAndGet();
    }
}
