/*
 * Serializable holder that pairs one teacher with one course through plain getters and setters.
 * Both fields stay null until they are set, and Java serialization also needs their types to be
 * serializable.
 */
package com.melmemex.arts.ui.teacher.entity;

import com.melmemex.arts.entity.TeacherEntity;
import com.melmemex.arts.entity.XfgCourseEntity;

import java.io.Serializable;

public class TeacherQrcodeInfo implements Serializable {

    private TeacherEntity teacher;

    private XfgCourseEntity xfgCourse;

    public TeacherEntity getTeacher() {
        return teacher;
    }

    public void setTeacher(TeacherEntity teacher) {
        this.teacher = teacher;
    }

    public XfgCourseEntity getXfgCourse() {
        return xfgCourse;
    }

    public void setXfgCourse(XfgCourseEntity xfgCourse) {
        this.xfgCourse = xfgCourse;
    }
}
