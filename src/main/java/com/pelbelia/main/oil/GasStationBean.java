/*
 * One fuel station's fields, all public strings with coordinates included, filled and read by
 * other code.
 */
package com.pelbelia.main.oil;

// 团油的油站
public class GasStationBean {
    public String gasId;
    public String gasName;
    public String gasLogoSmall;
    public String gasAddress;
    public String gasAddressLatitude;
    public String gasAddressLongitude;
    public String juli;
}
