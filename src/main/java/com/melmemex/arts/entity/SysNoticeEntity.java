/*
 * Bean for one notice holding a boxed Long id, a title and a content string, with plain accessors.
 */
package com.melmemex.arts.entity;

// A system message.
public class SysNoticeEntity extends BaseEntity {

    /**
     * noticeId is a Long object, so compare ids with equals rather than ==, which fails outside
     * the cached range of -128 to 127.
     */
    private Long noticeId;
    private String noticeTitle;
    private String noticeContent;

    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }
}
