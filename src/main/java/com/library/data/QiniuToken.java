/*
 * Holds an upload token together with its object keys, bucket and base address.
 */
package com.library.data;

public class QiniuToken {
    public String uptoken;
    public String key;
    public String raw_key;
    public String final_key;
    public String mark_key;
    public String base_url;
    public String bucket;

   /**
    * Joins the two parts with no separator, so base_url must end with any slash that is needed. A
    * null part appears as the text "null".
    */
   public String getFullUrl(){
       return base_url+key;
   }

}
