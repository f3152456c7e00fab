/*
 * Describes one device picture or video that MediaUtil found. It has a selection flag, and
 * getThumbnail builds a thumbnail only when it is called.
 */
package com.telrano.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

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

    /**
     * A small picture of the item: the picture itself scaled down, or a frame of the video.
     */
    public Bitmap getThumbnail() {
        // Type 1 is a video, so the thumbnail is a frame taken from the file.
        if (type == 1) {
            return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes every fourth pixel in each direction, so a 4000 by 3000 photo comes out 1000 by
        // 750, a sixteenth of the memory.
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
