/*
 * Builds the request parameters for asking the server for upload tokens. The category overload
 * turns a FileCategory into a directory stamped with the current date and hands it to the string
 * overload. The mark-video request uses its own token type, keyed by a mark rather than by bucket
 * and directory.
 */
package com.library.util;

import com.library.data.RequestMap;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QiniuBll {

    public enum Bucket {
        IMAGE("images"), VIDEO("video");

        String value;

        Bucket(String value) {

            this.value = value;
        }

        @Override
        public String toString() {

            return value;
        }
    }

    public enum FileCategory {
        PHOTO("photos"),///<用户照片集
        AVATAR("avatars"),///<用户头像
        BANNER("banner"),///<顶部个人信息区背景图片
        NOTICE ("notices"), ///<通知图
        LIVE("lives"), ///<房间背景
        MARK("marks"), ///<prize 模式的 备注
        VIDEO(""); ///<视频

        String value;

        FileCategory(String value) {
            this.value = value;
        }

        @Override
        public String toString() {

            return value;
        }
    }

    public static RequestMap genSimpleUptokenRequestMap(Bucket bucket, String fileDir, String fileExt) {

        return new RequestMap().add("type", "uptoken").add("bucket", bucket.toString()).add("file_dir", fileDir).add("file_ext", fileExt);
    }

    public static RequestMap genSimpleUptokenRequestMap(Bucket bucket, FileCategory fileCategory, String fileExt) {

        String fileDir = fileCategory.toString();
        // VIDEO's value is empty, so it gets no slash and its directory is the date alone. Every
        // other category becomes its name plus "/".
        switch (fileCategory) {
            case VIDEO:
                break;
            default:
                fileDir += "/";
        }
        // Uses the device's default time zone. For example, AVATAR on the fifth of March gives
        // "avatars/" + year + "/0305".
        fileDir += new SimpleDateFormat("yyyy/MMdd").format(new Date());
        return genSimpleUptokenRequestMap(bucket, fileDir, fileExt);
    }

    /**
     * type=vwtoken&mark_key=xxx
     */
    public static RequestMap genMarkVideoUptokenRequestMap(String markKey) {

        return new RequestMap().add("type", "vwtoken").add("mark_key", markKey);
    }
}
