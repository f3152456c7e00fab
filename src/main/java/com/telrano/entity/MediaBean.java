package com.telrano.entity;

import com.library.data.EntityBase;

/**
 * A picture (type 0) or video (type 1) on the device.
 */
public class MediaBean extends EntityBase {

    public String filePath;
    public int type;
    public boolean isSelected;

    public MediaBean(String filePath, int type) {
        this.filePath = filePath;
        this.type = type;
    }
}
