/*
 * Holds one photo entry (album, name, image path, thumbnail, created value and two int counters)
 * and lets it pass between Android components as a Parcelable. The tasks build instances with the
 * no-argument constructor and chained setters. Parcel reading and writing keep the same field
 * order.
 */
package com.dradevel.zerotwo.wallpaper.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {
    private String album;
    private String name;
    private String path;
    private String thumbnail;
    private String created;
    private int like;
    private int favourite;

    public Photo() {
    }

    public Photo(String album, String name, String path, String thumbnail, String created, int like, int favourite) {
        this.album = album;
        this.name = name;
        this.path = path;
        this.thumbnail = thumbnail;
        this.created = created;
        this.like = like;
        this.favourite = favourite;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: five strings, then two
     * ints. Changing one side without the other shifts every later field.
     */
    protected Photo(Parcel in) {
        album = in.readString();
        name = in.readString();
        path = in.readString();
        thumbnail = in.readString();
        created = in.readString();
        like = in.readInt();
        favourite = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(album);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(thumbnail);
        dest.writeString(created);
        dest.writeInt(like);
        dest.writeInt(favourite);
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable requires this; the platform uses it to rebuild a Photo, and to allocate arrays of
     * them, when unparcelling.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String getAlbum() {
        return album;
    }

    /**
     * Each setter returns this, so calls chain as in new
     * Photo().setPath(p).setThumbnail(t).setCreated(c).
     */
    public Photo setAlbum(String album) {
        this.album = album;
        return this;
    }

    public String getName() {
        return name;
    }

    public Photo setName(String name) {
        this.name = name;
        return this;
    }

    public String getPath() {
        return path;
    }

    public Photo setPath(String path) {
        this.path = path;
        return this;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Photo setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }

    public String getCreated() {
        return created;
    }

    public Photo setCreated(String created) {
        this.created = created;
        return this;
    }

    public int getLike() {
        return like;
    }

    public Photo setLike(int like) {
        this.like = like;
        return this;
    }

    public int getFavourite() {
        return favourite;
    }

    public Photo setFavourite(int favourite) {
        this.favourite = favourite;
        return this;
    }

}
