/*
 * Describes a user. Fields marked with DatabaseField are stored through ORMLite, keyed by id. The
 * unmarked fields, such as email, social ids, media list and language, live only on the object.
 * Equality and the combined verified flag are derived by the two methods below.
 */
package com.library.data;

import com.j256.ormlite.field.DatabaseField;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class User extends EntityBase{
    /**
     * The id is the database primary key, so saving a user with an existing id targets that row.
     */
    @DatabaseField(id =true)
    public String id;
    @DatabaseField
    public String name= "";
    @DatabaseField
    public String avatar;

    @DatabaseField
    public String gender="2";

    @DatabaseField
    public String about ="";

    @DatabaseField
    public String user_verified;

    @DatabaseField
    public String verified;
    @DatabaseField
    public long dateline;

    public String category;

    @DatabaseField
    public String phone;

    public String email;

    public String facebook_id;

    public String twitter_id;

    public String weibo_id;

    public String type;

    public List<Media> media_list;

    public String language;


    public long lastline;

    public String verification;

    public String recommendation;

    @Override
    public boolean equals(Object o) {
        // Only the first non-null field of the other user is compared, in the order avatar, name,
        // id, phone. For example, two users with the same avatar but different ids are equal. A
        // differing avatar returns false without ever looking at the id.
        User other = o instanceof User ? (User) o : null;
        if(other!=null){
            if(other.avatar!=null)return other.avatar.equals(avatar);
            if(other.name!=null)return other.name.equals(name);
            if(other.id!=null)return other.id.equals(id);
            if(other.phone!=null)return other.phone.equals(phone);
        }
        // Reached when o is not a User, or when all four of its fields are null.
        return super.equals(o);
    }

    public String getVerified(){
       // Returns "1" when either verified or user_verified is exactly "1", and "0" otherwise. A
       // null field counts as not "1", because StringUtils.equals accepts null.
       return  StringUtils.equals(verified,"1")||StringUtils.equals(user_verified,"1")?"1":"0";
    }
}
