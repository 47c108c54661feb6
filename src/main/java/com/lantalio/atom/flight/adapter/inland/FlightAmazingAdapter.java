/*
 * Adds a name lookup to the sectioned adapter that reports whether any section of getData holds a
 * SimpleCity whose cityName equals the given string.
 */
package com.lantalio.atom.flight.adapter.inland;

import com.lantalio.atom.flight.model.SimpleCity;
import com.lantalio.framework.suggestion.AmazingAdapter;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.tools.CheckUtils;

import java.util.List;

public abstract class FlightAmazingAdapter<T> extends AmazingAdapter<T> {
    @Override
    public boolean isExist(String city) {
        // Empty data or an empty name returns false at once. The scan returns false at the first
        // item that is not a SimpleCity, so only lists of SimpleCity are searched.
        if(CheckUtils.isEmpty(getData()) || CheckUtils.isEmpty(city))
            return false;
        for(Pair<String,List<T>> pair: getData()){
            if(CheckUtils.isEmpty(pair.second)) continue;
            for(T t: pair.second){
                if(t instanceof SimpleCity){
                    SimpleCity sc = (SimpleCity)t;
                    if(city.equals(sc.cityName)){
                        return true;
                    }
                }else
                    return false;
            }
        }
        return false;
    }
}
