/*
 * Carries one row of the cities database as MenualSearch reads it: latitude, longitude, city name
 * and country name, all as strings. MenualSearch fills it from a cursor, labels the list with the
 * name and country, and parses the coordinates with Float.valueOf only when the city is chosen.
 */
package com.dorroren.islamic.qibla.databasemodule;

/**
 * A row of the cities database. The coordinates stay the decimal text stored there.
 */
public class City {

    private String latitude;
    private String longitude;
    private String name;
    private String countryName;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
