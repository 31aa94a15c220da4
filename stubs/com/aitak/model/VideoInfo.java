// Stand-in for the TV engine's data classes (the engine's library is not to be had here): the JSON
// the stand-in server sends, read with Gson under these field names.
package com.aitak.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {

    private int videoid;
    private int did;
    private int season;
    private int episode;
    private String p2purl;
    private String language;
    private String name;

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        public VideoInfo createFromParcel(Parcel in) {
            VideoInfo item = new VideoInfo();
            item.videoid = in.readInt();
            item.did = in.readInt();
            item.season = in.readInt();
            item.episode = in.readInt();
            item.p2purl = in.readString();
            item.language = in.readString();
            item.name = in.readString();
            return item;
        }

        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoid);
        dest.writeInt(did);
        dest.writeInt(season);
        dest.writeInt(episode);
        dest.writeString(p2purl);
        dest.writeString(language);
        dest.writeString(name);
    }

    public int getVideoid() {
        return videoid;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public String getP2purl() {
        return p2purl;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
