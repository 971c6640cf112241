/*
 * Keeps one process-wide table of key-value pairs, reached through instance(). put stores an entry
 * only while at least a fifth of the heap is free; otherwise it empties the whole table, asks for
 * garbage collection and counts the clear.
 */
package oleg.match;

import java.util.Hashtable;

public class Cache {

    private static Cache instance = new Cache();
    // hashtable can store only non-null keys and non-null values
    private Hashtable cache = new Hashtable();
    private int clearCount = 0;


    private Cache() {

    }

    public static Cache instance() {
        return instance;
    }

    public void put(Object key, Object value) {
        Runtime runtime = Runtime.getRuntime();
        // For example, 10 free of 64 total gives about 0.16, which is below 0.2, so the table is
        // cleared and the new pair is dropped.
        double ratio = (double) runtime.freeMemory() / runtime.totalMemory();
        boolean needsCleanup =  ratio < 0.2D;
        if (needsCleanup) {
            cache.clear();
            runtime.gc();
            clearCount++;
        } else {
            cache.put(key, value);
        }
    }

    public Object get(Object key) {
        return cache.get(key);
    }

    public int getClearCount() {
        return clearCount;
    }


}
