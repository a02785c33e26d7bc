package com.norleno.wogame.video.util;

/**
 * The player of the main video feed: a MediaCommonTool of its own, so the feed and the detail
 * pages do not take each other's player.
 */
public class MediaPlayerTool extends MediaCommonTool {
    private static MediaPlayerTool instance;

    private MediaPlayerTool() {
    }

    public static MediaPlayerTool getInstance() {
        if (instance == null) {
            instance = new MediaPlayerTool();
        }
        return instance;
    }
}
