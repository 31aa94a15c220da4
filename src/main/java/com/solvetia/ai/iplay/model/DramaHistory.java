/*
 * Playback-history record for one drama, stored through the afinal ORM in the DramaHistory table
 * and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must walk the same fields in the same order and with the same types,
 * because a Parcel carries no field names. A new field therefore has to be added at the same
 * position in both.
 */
package com.solvetia.ai.iplay.model;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * The annotations map this class to the DramaHistory table, with the id field as its key column.
 */
@Table(name = "DramaHistory")
public class DramaHistory implements Parcelable {


    @Id
    private int id;
    /**
     * Rebuilds a record by reading values in exactly the order writeToParcel wrote them; any
     * mismatch would shift every later value into the wrong field.
     */
    public static final Creator<DramaHistory> CREATOR = new Creator<DramaHistory>() {
        /**
         * 创建对象并还原数据
         */
        public DramaHistory createFromParcel(Parcel p) {
            DramaHistory record = new DramaHistory();
            record.id = p.readInt();
            record.dramaid = p.readInt();
            record.dramaname = p.readString();
            record.image = p.readString();
            record.videotype = p.readInt();
            record.score = p.readFloat();
            record.seek = p.readInt();
            record.cateid = p.readInt();
            record.cate = p.readString();
            record.date = p.readString();
            record.season =  p.readInt();
            record.num =  p.readInt();
            // score is read a second time here because writeToParcel writes it again last; this
            // read keeps the stream aligned and overwrites score with the same value.
            record.score = p.readFloat();

            return record;

        }

        /**
         * 创建DramaHistory数组
         */
        public DramaHistory[] newArray(int size) {
            return new DramaHistory[size];
        }
    };
    private int dramaid;
    private String dramaname;
    private String image;

    private int videotype;
    private float score;
    private int seek = 0;
    private int cateid;
    private String cate;
    private String date;
    private int season;
    private int num;

    public int getCateid() {
        return cateid;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public int getSeek() {
        return seek;
    }

    public void setSeek(int seek) {
        this.seek = seek;
    }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * 写入到Parcel容器 保存对象中的属性数据
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(dramaid);
        dest.writeString(dramaname);
        dest.writeString(image);
        dest.writeInt(videotype);
        dest.writeFloat(score);
        dest.writeInt(seek);
        dest.writeInt(cateid);
        dest.writeString(cate);
        dest.writeString(date);
        dest.writeInt(season);
        dest.writeInt(num);
        // Last value in the layout, the second write of score, which createFromParcel reads back
        // last.
        dest.writeFloat(score);
    }

    public int getDramaid() {
        return dramaid;
    }

    public void setDramaid(int dramaid) {
        this.dramaid = dramaid;
    }

    public String getDramaname() {
        return dramaname;
    }

    public void setDramaname(String dramaname) {
        this.dramaname = dramaname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public int getVideotype() {
        return videotype;
    }

    public void setVideotype(int videotype) {
        this.videotype = videotype;
    }


    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }



    public String getDate() {
        return date;

    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }


    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
