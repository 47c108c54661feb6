package com.lantalio.atom.flight.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a city picker fragment shows: its title, the chosen city, domestic only or not, and
 * whether it picks an arrival city (arrival hot cities).
 */
public class FlightCityOption implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public boolean onlyShowDomestic;
    public boolean isArrive;
    public List<String> chosen = new ArrayList<String>();

    public void setChosen(String city) {
        chosen = new ArrayList<String>();
        chosen.add(city);
    }
}
