/*
 * Gson target for a list reply; the list stays null when the JSON has no resourceCenterList field.
 */
package com.vivo.fingerprint.activity.effectstyle.ires;

import java.util.ArrayList;

public class ResourceListVo {
    public ArrayList<ResItem> resourceCenterList;

    public ArrayList<ResItem> getResourceCenterList() {
        return resourceCenterList;
    }

    public void setResourceCenterList(ArrayList<ResItem> resourceCenterList) {
        this.resourceCenterList = resourceCenterList;
    }
}
