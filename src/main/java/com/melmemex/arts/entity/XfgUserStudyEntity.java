/*
 * Holds one course in a user's study list: the nested course, a progress number, a status code and
 * the study time as text, which the one derived getter reformats.
 */
package com.melmemex.arts.entity;

import com.melmemex.arts.utils.Utils;

import java.text.SimpleDateFormat;

// A course in the user's study list.
public class XfgUserStudyEntity extends BaseEntity {

    private Long id;
    private XfgCourseEntity courseInfo;
    private Double paceNum;
    private Integer studyStatus;
    private String studyTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public XfgCourseEntity getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(XfgCourseEntity courseInfo) {
        this.courseInfo = courseInfo;
    }

    public Double getPaceNum() {
        return paceNum;
    }

    public void setPaceNum(Double paceNum) {
        this.paceNum = paceNum;
    }

    public Integer getStudyStatus() {
        return studyStatus;
    }

    public void setStudyStatus(Integer studyStatus) {
        this.studyStatus = studyStatus;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    // studyTime as yyyy-MM-dd HH:mm:ss (a date-only studyTime gets 00:00:00), like XfgCourseEntity's
    public String getCourseStartTimeYYYYMMDDHHMMSS() {
        try {
            // Example: a studyTime holding only a date parses as that date at midnight; if it
            // already carries a time, parse reads only the leading pattern and ignores the
            // appended suffix.
            return Utils.YYYYMMDDHHMMSS.get().format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.studyTime + " 00:00:00"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any failure, e.g. a null studyTime becomes the text "null 00:00:00", which
        // does not parse.
        return null;
    }
}
