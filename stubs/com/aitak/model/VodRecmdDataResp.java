// Stand-in for the TV engine's data classes (the engine's library is not to be had here): the JSON
// the stand-in server sends, read with Gson under these field names.
package com.aitak.model;

public class VodRecmdDataResp {

    private VodRecmdTypeResp movies;
    private VodRecmdTypeResp series;
    private VodRecmdTypeResp animes;

    public VodRecmdTypeResp getMovies() {
        return movies;
    }

    public void setMovies(VodRecmdTypeResp movies) {
        this.movies = movies;
    }

    public VodRecmdTypeResp getSeries() {
        return series;
    }

    public void setSeries(VodRecmdTypeResp series) {
        this.series = series;
    }

    public VodRecmdTypeResp getAnimes() {
        return animes;
    }
}
