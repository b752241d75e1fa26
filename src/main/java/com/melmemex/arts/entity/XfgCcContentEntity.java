/*
 * Bean that carries both game fields (gameType, gameId) and video fields (videoUrl, videoEnd) on
 * every item, plus a type code and a primitive isActivity flag.
 */
package com.melmemex.arts.entity;

// One content item of a course chapter: a video or a game step.
public class XfgCcContentEntity extends BaseEntity {

    /**
     * type and gameType are boxed and may be null.
     */
    private Integer type;
    private Integer gameType;
    private Long gameId;
    private String videoUrl;
    /**
     * videoEnd is held as a String, and nothing here parses it.
     */
    private String videoEnd;
    /**
     * This is a primitive boolean, so it defaults to false; its accessors are isActivity and
     * setActivity.
     */
    private boolean isActivity;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getGameType() {
        return gameType;
    }

    public void setGameType(Integer gameType) {
        this.gameType = gameType;
    }

    public Long getGameId() {
        return gameId;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoEnd() {
        return videoEnd;
    }

    public void setVideoEnd(String videoEnd) {
        this.videoEnd = videoEnd;
    }

    public boolean isActivity() {
        return isActivity;
    }

    public void setActivity(boolean activity) {
        isActivity = activity;
    }
}
