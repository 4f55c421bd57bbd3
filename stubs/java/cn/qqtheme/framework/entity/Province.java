// Stand-in for AndroidPicker's Province bean (cn.qqtheme.framework, not served by the registry):
// the fields the app reads, filled by fastjson from {"areaId":..,"areaName":..}.
package cn.qqtheme.framework.entity;

import java.io.Serializable;

public class Province implements Serializable {

    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
