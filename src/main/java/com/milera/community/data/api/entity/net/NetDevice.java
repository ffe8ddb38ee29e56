/*
 * Holds one device record and converts it to TrustedDevice.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedDevice;

public class NetDevice {

    public int id;

    public String name;

    public int type;

    public String typeName;

    public String img;

    public String fullName;

    public int brandId;
    public String brandName;

    public int typeId;

    /**
     * Only id, name, brandId, brandName and img (renamed to image) are carried over. type,
     * typeName, fullName and typeId do not reach TrustedDevice.
     */
    public TrustedDevice toTrustedDevice() {
        TrustedDevice device = new TrustedDevice();
        device.id = id;
        device.name = name;
        device.image = img;
        device.brandId = brandId;
        device.brandName = brandName;
        return device;
    }

}
