/*
 * open runs the engine's video-list call on its own thread and posts the list to the main thread.
 * There start looks up the watch history and launches the player.
 */
package com.solvetia.ai.iplay.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.aitak.model.DramaInfo;
import com.aitak.model.VideoInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.activity.VodPlayerActivity;
import com.solvetia.ai.iplay.db.HistoryDatabase;
import com.solvetia.ai.iplay.model.DramaHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a drama: gets its videos from the engine, then starts the VOD player on the episode last
 * watched, or on the first one.
 */
public class DramaNavigator {

    public static void open(final Context context, final DramaInfo drama, final String title, final int mtype) {
        new Thread(() -> {
            final List<VideoInfo> videos = MyApplication.getInstance().getEngine().getVideoList(drama.getDid());
            new Handler(Looper.getMainLooper()).post(() -> start(context, drama, title, mtype, videos));
        }, "DramaNavigator").start();
    }

    private static void start(Context context, DramaInfo drama, String title, int mtype, List<VideoInfo> videos) {
        // A null or empty list opens nothing and shows no message.
        if (videos == null || videos.isEmpty()) {
            return;
        }
        VideoInfo video = videos.get(0);
        DramaHistory history = HistoryDatabase.getInstance().findByDramaId(drama.getDid());
        for (VideoInfo v : videos) {
            // Without history the first video stays. With history, the video whose season and
            // episode both match wins, and the last one wins when several match.
            if (history != null && v.getSeason() == history.getSeason() && v.getEpisode() == history.getNum()) {
                video = v;
            }
        }
        Intent intent = new Intent(context, VodPlayerActivity.class);
        // Needed because context may be any Context, not only an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("dramaInfo", drama);
        intent.putExtra("videoInfo", video);
        // The whole list is passed as episodes_list only for mtype 2.
        if (mtype == 2) {
            intent.putParcelableArrayListExtra("episodes_list", new ArrayList<>(videos));
        }
        context.startActivity(intent);
    }
}
