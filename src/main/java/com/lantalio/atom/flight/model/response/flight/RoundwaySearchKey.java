/*
 * Remembers round-trip search conditions and whether each leg is done in one list persisted
 * through BaseSearchKey under CACHE_KEY. Each static method loads the whole list, edits it and
 * writes it back. Entries count as the same trip when the departure city, arrival city, leave date
 * and back date all match. update removes and then appends, which leaves a single entry for that
 * trip; a plain save can add a repeat, and load returns the first one.
 */
package com.lantalio.atom.flight.model.response.flight;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 往返购买时回到列表页用的搜索条件
 */
public class RoundwaySearchKey implements Serializable {
    private static final long serialVersionUID = 1L;
    public String departCity;
    public String arriveCity;
    public String leaveDate;
    public String backDate;
    public int roundwayType;
    public String goFlightNo;
    public String backFlightNo;
    /**
     * Shared by all static methods, so each one sees the same stored list.
     */
    private static final String CACHE_KEY = "roundway_search_keys";
    /**
     * Millisecond time stamp read by removeOver; a caller that saves without setting it leaves 0,
     * which makes the entry expire on the next cleanup.
     */
    public long time;
    public String flightType;
    public boolean goDone;
    public boolean backDone;

    /**
     * Null-tolerant comparison: two null dates compare equal. Flight numbers, roundwayType and
     * done flags are not compared.
     */
    private boolean sameSearch(RoundwaySearchKey other) {
        return TextUtils.equals(departCity, other.departCity) && TextUtils.equals(arriveCity, other.arriveCity)
                && TextUtils.equals(leaveDate, other.leaveDate) && TextUtils.equals(backDate, other.backDate);
    }

    /** Forgets the searches remembered for longer than a day. */
    public static void removeOver() {
        List<RoundwaySearchKey> keys = BaseSearchKey.loadList(CACHE_KEY, RoundwaySearchKey.class);
        Iterator<RoundwaySearchKey> it = keys.iterator();
        while (it.hasNext()) {
            // An entry is kept while its age is at most BaseSearchKey.KEEP_MILLIS; only a strictly
            // larger age drops it.
            if (System.currentTimeMillis() - it.next().time > BaseSearchKey.KEEP_MILLIS) {
                it.remove();
            }
        }
        // Saves even when the list is unchanged.
        BaseSearchKey.saveList(CACHE_KEY, keys);
    }

    /** The remembered search of the same trip, or null. */
    public static RoundwaySearchKey load(RoundwaySearchKey key) {
        // The first stored match is returned.
        for (RoundwaySearchKey k : BaseSearchKey.loadList(CACHE_KEY, RoundwaySearchKey.class)) {
            if (k.sameSearch(key)) {
                return k;
            }
        }
        return null;
    }

    public static void save(RoundwaySearchKey key) {
        List<RoundwaySearchKey> keys = BaseSearchKey.loadList(CACHE_KEY, RoundwaySearchKey.class);
        // No duplicate check happens here.
        keys.add(key);
        BaseSearchKey.saveList(CACHE_KEY, keys);
    }

    public static void update(RoundwaySearchKey key) {
        // The order matters: removing after saving would delete the new entry too.
        remove(key);
        save(key);
    }

    public static void remove(RoundwaySearchKey key) {
        List<RoundwaySearchKey> keys = BaseSearchKey.loadList(CACHE_KEY, RoundwaySearchKey.class);
        Iterator<RoundwaySearchKey> it = keys.iterator();
        while (it.hasNext()) {
            // Every matching entry goes, so repeats left by save are cleared as well.
            if (it.next().sameSearch(key)) {
                it.remove();
            }
        }
        BaseSearchKey.saveList(CACHE_KEY, keys);
    }
}
