// Stand-in for the TV engine's data classes (the engine's library is not to be had here): the JSON
// the stand-in server sends, read with Gson under these field names.
package com.aitak.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DramaInfo implements Parcelable {

    private int did;
    private String dname;
    private int mtype;
    private String image;
    private String rtval;
    private int cateid;

    public static final Creator<DramaInfo> CREATOR = new Creator<DramaInfo>() {
        public DramaInfo createFromParcel(Parcel in) {
            DramaInfo item = new DramaInfo();
            item.did = in.readInt();
            item.dname = in.readString();
            item.mtype = in.readInt();
            item.image = in.readString();
            item.rtval = in.readString();
            item.cateid = in.readInt();
            return item;
        }

        public DramaInfo[] newArray(int size) {
            return new DramaInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(did);
        dest.writeString(dname);
        dest.writeInt(mtype);
        dest.writeString(image);
        dest.writeString(rtval);
        dest.writeInt(cateid);
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRtval() {
        return rtval;
    }

    public int getCateid() {
        return cateid;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }
}
