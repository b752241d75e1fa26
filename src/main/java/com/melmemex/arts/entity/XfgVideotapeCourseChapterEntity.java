/*
 * One chapter of a recorded course, a name and the video URL to play; XfgVideotapeCourseEntity
 * holds a list of these.
 */
package com.melmemex.arts.entity;

public class XfgVideotapeCourseChapterEntity extends BaseEntity {

    private String name;
    private String videoUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
