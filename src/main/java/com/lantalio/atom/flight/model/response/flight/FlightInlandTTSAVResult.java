package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * Domestic booking (TTS AV) reply as the RN order fill hands it over.
 */
public class FlightInlandTTSAVResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public FlightInlandTTSAVData data;

    public static class FlightInlandTTSAVData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String abtest;
        public String otaDataStr;
        public int localFromSource;
    }
}
