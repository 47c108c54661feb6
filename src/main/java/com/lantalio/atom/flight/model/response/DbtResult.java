/*
 * Reply carrying one tip for a model. data holds the model key and a Dbt with two titles, a
 * content text, an extra string and an int version. Both nested types are Serializable, so the
 * whole reply can be stored or passed as one object.
 */
package com.lantalio.atom.flight.model.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * A tip text stored per model (page).
 */
public class DbtResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public DbtData data;

    public static class DbtData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public String model;
        public Dbt dbt;
    }

    public static class Dbt implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title1;
        public String title2;
        public String content;
        public String extN;
        public int ver;
    }
}
