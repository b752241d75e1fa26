/*
 * Holds one recorded course for the lists: names, image, description, a play count and its
 * chapters; LuBoFragment lists these and opens a course's detail by its id.
 */
package com.melmemex.arts.entity;

import java.util.List;

// A recorded course with its chapters.
public class XfgVideotapeCourseEntity extends BaseEntity {

    /**
     * LuBoFragment turns this into text with "" + id, so a null id is passed on as "null".
     */
    private Long id;
    private String courseName;
    private String title;
    private String courseImg;
    private String courseDesc;
    private Integer playNum;
    private List<XfgVideotapeCourseChapterEntity> chapterList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourseImg() {
        return courseImg;
    }

    public void setCourseImg(String courseImg) {
        this.courseImg = courseImg;
    }

    public String getCourseDesc() {
        return courseDesc;
    }

    public void setCourseDesc(String courseDesc) {
        this.courseDesc = courseDesc;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this course's chapters.
     */
    public List<XfgVideotapeCourseChapterEntity> getChapterList() {
        return chapterList;
    }

    public void setChapterList(List<XfgVideotapeCourseChapterEntity> chapterList) {
        this.chapterList = chapterList;
    }
}
