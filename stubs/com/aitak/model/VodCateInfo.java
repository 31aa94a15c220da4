// Stand-in for the TV engine's data classes (the engine's library is not to be had here): the JSON
// the stand-in server sends, read with Gson under these field names.
package com.aitak.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VodCateInfo implements Parcelable {

    private int cateid;
    private String catename;
    private int type;

    public static final Creator<VodCateInfo> CREATOR = new Creator<VodCateInfo>() {
        public VodCateInfo createFromParcel(Parcel in) {
            VodCateInfo item = new VodCateInfo();
            item.cateid = in.readInt();
            item.catename = in.readString();
            item.type = in.readInt();
            return item;
        }

        public VodCateInfo[] newArray(int size) {
            return new VodCateInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cateid);
        dest.writeString(catename);
        dest.writeInt(type);
    }

    public int getCateid() {
        return cateid;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
