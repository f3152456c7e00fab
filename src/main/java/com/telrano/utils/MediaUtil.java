/*
 * Lists the device's pictures and videos. Both public methods run one MediaStore query filtered by
 * a MIME type pattern. The query reads only the file path column, and each row is wrapped in a
 * MediaBean of type 0 or 1.
 */
package com.telrano.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.telrano.entity.MediaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's pictures and videos from the MediaStore, newest first.
 */
public class MediaUtil {

    public static List<MediaBean> queryAllImage(Context context) {
        // LIKE with "image/%" matches every image MIME type, such as image/jpeg and image/png.
        return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/%", 0);
    }

    public static List<MediaBean> queryAllVideo(Context context) {
        return query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/%", 1);
    }

    private static List<MediaBean> query(Context context, Uri uri, String mimeType, int type) {
        List<MediaBean> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                MediaStore.MediaColumns.MIME_TYPE + " LIKE ?", new String[]{mimeType}, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(new MediaBean(cursor.getString(0), type));
            }
            cursor.close();
        }
        return list;
    }
}
