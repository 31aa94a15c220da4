/*
 * Row type for the DramaFavorite table, mapped by afinal's sqlite annotations, with id marked as
 * the row key. It stores what a favourites list shows for one drama: its id, name, image, score,
 * video type and a date kept as a string.
 */
package com.solvetia.ai.iplay.model;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "DramaFavorite")
public class DramaFavorite {

    @Id
    private int id;

    /**
     * dramaid is the drama's own id, separate from the row key id, so finding a drama's favourite
     * goes by dramaid.
     */
    private int dramaid;

    private String dramaname;

    private String image;

    private float score;

    private int videotype;

    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getVideotype() {
        return videotype;
    }

    public void setVideotype(int videotype) {
        this.videotype = videotype;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
