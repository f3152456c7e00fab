/*
 * Describes one media entry with its type code, image address and size, time, place and text, plus
 * a list of sub-images. Two entries count as equal when they share a non-blank image address or a
 * non-blank id. In every other case the base class decides.
 */
package com.library.data;

import com.library.util.StringUtil;

import java.util.List;

public class Media extends EntityBase{
    public String id;
    /**
     * New entries start with the normal type code, "0", until the field is overwritten.
     */
    public String type = MediaType.MEDIA_NORMAL;
    public String image;
    public long dateline;
    public String location;
    public String distance;
    public String text;
    public String tag;
    public String subentry;
    public int image_width;
    public int image_height;
    public String playtime;
    public String source;
    public boolean published;
    public boolean isFake;
    public List<Image> subentry_list;

    @Override
    public boolean equals(Object obj) {
      if (!(obj instanceof Media)) {
          return false;
      }
      Media media = (Media)obj;
        // The image address is checked first and is enough by itself. For example, two entries
        // with ids "7" and "9" and the same image address compare equal.
        if(!StringUtil.isBlank(media.image)&&media.image.equals(image)){
            return true;
        }
        // Only reached when the addresses differ or the other address is blank. A blank id on the
        // other entry skips this check and falls through to the base class.
        if(!StringUtil.isBlank(media.id)&& media.id.equals(id)){
            return true;
        }
        return super.equals(obj);
    }

    /**
     * The type codes are string constants, matched against the type field.
     */
    public static final class MediaType {
        public static final String MEDIA_NORMAL = "0";
        public static final String MEDIA_IMAGE = "1";
        public static final String MEDIA_AUDIO = "2";
        public static final String MEDIA_VIDEO = "3";
        public static final String MEDIA_LIVE = "4";
        /**
         * Holds the same code as MEDIA_LIVE, so either name matches a live entry.
         */
        public static final String LIVE = "4";
        public static final String MEDIA_LIVE_REPEAT = "5";
        public static final String RECOMMEND_FEED = "-1";
    }
}
