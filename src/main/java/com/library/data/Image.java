/*
 * Plain data record for one image: its address, width and height as strings, and its id.
 */
package com.library.data;

public class Image extends  EntityBase{

    public String image;
    public String image_width;
    public String image_height;
    public String id;
}
