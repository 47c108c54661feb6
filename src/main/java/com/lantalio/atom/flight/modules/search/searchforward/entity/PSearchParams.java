package com.lantalio.atom.flight.modules.search.searchforward.entity;

import com.lantalio.patch.task.IServiceMap;

import java.io.Serializable;

/**
 * One list search as the pre-search repository sees it: the list param, its service key and flags.
 */
public class PSearchParams<T extends Serializable> implements Cloneable {
    public T param;
    public IServiceMap serviceMap;
    public boolean isInter;
    public boolean isMixway;
    public boolean isCache;
    public boolean isHited;
    public int ext;
    public long beginTime;

    @Override
    public PSearchParams<T> clone() {
        try {
            return (PSearchParams<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
