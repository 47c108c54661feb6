/*
 * One packaged go and back option: the go segments, the back segments and one minimum price for
 * the whole pair.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;
import java.util.List;

/**
 * 往返(多程)打包的一组航班：去程段和返程段
 */
public class FlightInterRoundTrainList implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<FlightDetail> ginfos;
    public List<FlightDetail> binfos;
    public String minPrice;
}
