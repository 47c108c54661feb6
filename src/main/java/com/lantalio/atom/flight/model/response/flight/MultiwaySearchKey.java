/*
 * Remembers multi-leg search conditions and their purchase progress in one list persisted through
 * BaseSearchKey under CACHE_KEY. Each static method loads the whole list, changes it and saves it
 * back. Entries are matched by sameSearch, which compares departure city, arrival city, date and
 * transfer city only. update runs remove and then save, which leaves one entry per search at the
 * list's end; save on its own appends, so load returns the earliest of any repeated entries.
 */
package com.lantalio.atom.flight.model.response.flight;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 联程(多程)购买时回到列表页用的搜索条件
 */
public class MultiwaySearchKey implements Serializable {
    private static final long serialVersionUID = 1L;
    public String depCity;
    public String arrCity;
    public String depDate;
    public String transferCity;
    public String firstFlightNo;
    public String secondFlightNo;
    public int buyFlightPosition;
    public int type;
    /**
     * Storage key shared by every static method here, so they all read and write the same list.
     */
    private static final String CACHE_KEY = "multiway_search_keys";
    /**
     * Millisecond time stamp that removeOver compares with System.currentTimeMillis; a key saved
     * with time 0 looks very old and is dropped by the next removeOver.
     */
    public long time;
    public String flightType;
    public int vendorCount;
    public int firstStatus;
    public int secondStatus;
    public int thirdStatus;
    public boolean firstDone;
    public boolean secondDone;
    public boolean thirdDone;

    /**
     * TextUtils.equals treats two nulls as equal, so keys with the same null fields match. Flight
     * numbers, statuses and done flags play no part in the match.
     */
    private boolean sameSearch(MultiwaySearchKey other) {
        return TextUtils.equals(depCity, other.depCity) && TextUtils.equals(arrCity, other.arrCity)
                && TextUtils.equals(depDate, other.depDate) && TextUtils.equals(transferCity, other.transferCity);
    }

    /** Forgets the searches remembered for longer than a day. */
    public static void removeOver() {
        List<MultiwaySearchKey> keys = BaseSearchKey.loadList(CACHE_KEY, MultiwaySearchKey.class);
        Iterator<MultiwaySearchKey> it = keys.iterator();
        while (it.hasNext()) {
            // The strict > keeps an entry whose age equals BaseSearchKey.KEEP_MILLIS exactly.
            if (System.currentTimeMillis() - it.next().time > BaseSearchKey.KEEP_MILLIS) {
                it.remove();
            }
        }
        // The list is written back even when nothing was removed.
        BaseSearchKey.saveList(CACHE_KEY, keys);
    }

    /** The remembered search of the same trip, or null. */
    public static MultiwaySearchKey load(MultiwaySearchKey key) {
        // Linear scan in stored order; the first match wins.
        for (MultiwaySearchKey k : BaseSearchKey.loadList(CACHE_KEY, MultiwaySearchKey.class)) {
            if (k.sameSearch(key)) {
                return k;
            }
        }
        return null;
    }

    public static void save(MultiwaySearchKey key) {
        List<MultiwaySearchKey> keys = BaseSearchKey.loadList(CACHE_KEY, MultiwaySearchKey.class);
        // Appends without looking for a matching entry; use update to replace one.
        keys.add(key);
        BaseSearchKey.saveList(CACHE_KEY, keys);
    }

    public static void update(MultiwaySearchKey key) {
        // Every entry with the same search is dropped first, then the new key is appended at the
        // end.
        remove(key);
        save(key);
    }

    public static void remove(MultiwaySearchKey key) {
        List<MultiwaySearchKey> keys = BaseSearchKey.loadList(CACHE_KEY, MultiwaySearchKey.class);
        Iterator<MultiwaySearchKey> it = keys.iterator();
        while (it.hasNext()) {
            // Removes all matches, not only the first.
            if (it.next().sameSearch(key)) {
                it.remove();
            }
        }
        BaseSearchKey.saveList(CACHE_KEY, keys);
    }
}
