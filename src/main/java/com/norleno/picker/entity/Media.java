/*
 * Carries one file's path, name, byte size, pixel size, remote url and duration between screens as
 * a Parcelable, and as plain fields for JSON. The Parcel constructor and writeToParcel must handle
 * the same seven fields in the same order, and CREATOR connects them for Android's unmarshalling.
 */
package com.norleno.picker.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked image or video. Parcelable for the picker result and fragment arguments; public
 * no-arg constructor and fields for fastjson drafts. duration is in milliseconds (videos), url is
 * set once the file is uploaded.
 */
public class Media implements Parcelable {
    public String path;
    public String name;
    public long size;
    public int width;
    public int height;
    public String url;
    public String duration;

    public Media() {
    }

    /**
     * Reads the fields in exactly writeToParcel's order. A new field must go at the same position
     * in both methods, or every later field is read from the wrong bytes.
     */
    protected Media(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        url = in.readString();
        duration = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(url);
        dest.writeString(duration);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
