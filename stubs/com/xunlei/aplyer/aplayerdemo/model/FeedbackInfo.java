// Stand-in for a player SDK's feedback model (not available here): one kind of playback problem.
package com.xunlei.aplyer.aplayerdemo.model;

public class FeedbackInfo {

    private final int id;

    private final String name;

    public FeedbackInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
