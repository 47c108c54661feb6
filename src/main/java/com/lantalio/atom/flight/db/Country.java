/*
 * A row of the "country" table: index maps to column seq and countryName to column country.
 * Ordering ignores case, while equals and hashCode compare the exact name and ignore index, so
 * list lookups by indexOf match on names only.
 */
package com.lantalio.atom.flight.db;

public class Country implements Comparable<Country> {
    public static final String TABLENAME = "country";
    public static final String INDEX = "seq";
    public static final String COUNTRY_NAME = "country";
    public int index;
    public String countryName;

    public Country(int index, String country) {
        this.index = index;
        countryName = country;
    }

    public Country() {

    }

    @Override
    public int compareTo(Country another) {
        // Case-insensitive, unlike equals: "japan" and "Japan" compare as 0 yet are not equal.
        // Both names must be non-null.
        return countryName.compareToIgnoreCase(another.countryName);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes only the name, matching equals; a null name hashes as 0.
        result = prime * result + ((countryName == null) ? 0 : countryName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Country other = (Country) obj;
        if (countryName == null) {
            if (other.countryName != null) {
                return false;
            }
        }
        else if (!countryName.equals(other.countryName)) {
            return false;
        }
        return true;
    }
}
