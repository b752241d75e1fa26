/*
 * Holds the data for one workbench button: its label, an int id, an int drawable resource for the
 * top image, optional corner badge text and a network image string. The constructors take either a
 * drawable int or a network image string, each with or without badge text. Any field a constructor
 * does not set keeps its Java default of 0 or null.
 */
package com.prisavia.qysjui.qysjworkbench.bean;

public class ButtonEntity {
    //文字
    private String text;
    //id
    private int id;
    //图片
    private int drawableTop;
    //左上角小角标 文字
    private String leftTopText;
    //网络图片
    private String netWorkImage;

    public ButtonEntity() {
    }

    /**
     * Leaves leftTopText and netWorkImage null; the button view's updateDefault reads a null badge
     * text as no badge.
     */
    public ButtonEntity(String text, int id,int drawableTop) {
        this.text = text;
        this.id = id;
        this.drawableTop = drawableTop;
    }

    /**
     * Passing an empty leftTopText counts the same as null in updateDefault, so no badge is drawn.
     */
    public ButtonEntity(String text, int id,int drawableTop, String leftTopText) {
        this.text = text;
        this.id = id;
        this.drawableTop = drawableTop;
        this.leftTopText = leftTopText;
    }

    /**
     * drawableTop stays 0 here, which updateDefault reads as no local image to set.
     */
    public ButtonEntity(String text, int id,String netWorkImage) {
        this.text = text;
        this.id = id;
        this.netWorkImage = netWorkImage;
    }

    public ButtonEntity(String text, int id,String netWorkImage, String leftTopText) {
        this.text = text;
        this.id = id;
        this.netWorkImage = netWorkImage;
        this.leftTopText = leftTopText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDrawableTop() {
        return drawableTop;
    }

    public void setDrawableTop(int drawableTop) {
        this.drawableTop = drawableTop;
    }

    public String getLeftTopText() {
        return leftTopText;
    }

    public void setLeftTopText(String leftTopText) {
        this.leftTopText = leftTopText;
    }

    public String getNetWorkImage() {
        return netWorkImage;
    }

    public void setNetWorkImage(String netWorkImage) {
        this.netWorkImage = netWorkImage;
    }

    /**
     * Prints all five fields; null fields appear as the word null through string concatenation.
     */
    @Override
    public String toString() {
        return "ButtonEntity{" +
                "text='" + text + '\'' +
                ", id=" + id +
                ", drawableTop=" + drawableTop +
                ", leftTopText='" + leftTopText + '\'' +
                ", netWorkImage='" + netWorkImage + '\'' +
                '}';
    }
}
