/*
 * Turns HTML text into a styled CharSequence whose links get click handlers: getClickableHtml
 * parses the markup, finds each URLSpan and lays a ClickableSpan over the same range. The two
 * flags fixed at construction decide, for every link it handles, whether a click opens the system
 * browser and whether the text is underlined. getHtml only parses and adds no handlers.
 */
package com.melmemex.arts.common.utils;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.melmemex.arts.common.utils.log.KLog;

public class HtmlLinkClick {

    /**
     * When true, a click on a link is only logged and no browser is opened here.
     */
    private boolean isLocalOpen = true;//是否调用本地浏览器

    private boolean isUnderline = true;

    public HtmlLinkClick(boolean isLocalOpen, boolean isUnderline) {
        this.isLocalOpen = isLocalOpen;
        this.isUnderline = isUnderline;
    }

    /**
     * @param isLocalOpen true:调用本地浏览器 false:调用系统自带的浏览器
     */
    public static HtmlLinkClick getInstance(boolean isLocalOpen) {
        // Instances made here always have underlining turned off.
        return new HtmlLinkClick(isLocalOpen,false);
    }

    //html文本，可以是单独的链接，也可以是图片和链接的混合文本
    public CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        // On API 24 and above, the result of the first parse is replaced by one made with the
        // legacy mode flag.
        if (Build.VERSION.SDK_INT >= 24) {
            spannedHtml = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // Spans are gathered over the whole text; input without anchors yields an empty array, and
        // the parsed text comes back with no new spans.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,  final URLSpan urlSpan) {
        final int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        final int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        // Reusing the link's start, end and flags makes the new span cover exactly the same
        // characters.
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                KLog.w("isLocalOpen = "+isLocalOpen);
                if (!isLocalOpen){
                    UIHelper.openSystemBrowser(view.getContext(), urlSpan.getURL());
                }
            }
            public void updateDrawState(TextPaint ds) {// 根据isUnderline设置超链接下划线
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(isUnderline);
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * 单独对文本进行转换显示
     */
    public static CharSequence getHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        if (Build.VERSION.SDK_INT >= 24) {
            spannedHtml = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return spannedHtml;
    }



}
