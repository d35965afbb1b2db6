/*
 * Holds a chosen province and city name plus lists of area and town names, keeping the list
 * references passed in.
 */
package com.biz.crm.event;

import java.util.List;

public class ChoseAddrassEvent {
    public String provinceName;
    public String cityName;
    public List<String> areaNames;
    public List<String> townNames;

    public ChoseAddrassEvent(String provinceName, String cityName, List<String> areaNames, List<String> townNames) {
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.areaNames = areaNames;
        this.townNames = townNames;
    }
}
