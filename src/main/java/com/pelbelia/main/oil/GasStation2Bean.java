/*
 * Station fields; the coordinates are kept as strings, not numbers.
 */
package com.pelbelia.main.oil;

// 易加油的油站
public class GasStation2Bean {
    public String station_id;
    public String station_name;
    public String location;
    public String latitude;
    public String longitude;
}
