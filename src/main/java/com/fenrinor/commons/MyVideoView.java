/*
 * A VideoView that keeps the video's aspect ratio inside the space its parent offers, once
 * setVideoSize has given it the video's pixel size. Until then it measures with the plain default
 * sizes.
 */
package com.fenrinor.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {
    private int mVideoWidth;
    private int mVideoHeight;

    public MyVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyVideoView(final Context context) {
        super(context);
    }

    /**
     * This does not request a new layout, so the sizes only take effect at the next measure pass.
     * Zero or negative values turn aspect fitting off.
     */
    public void setVideoSize(final int width, final int height) {
        this.mVideoWidth = width;
        this.mVideoHeight = height;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int width = getDefaultSize(this.mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.mVideoHeight, heightMeasureSpec);
        if (this.mVideoWidth > 0 && this.mVideoHeight > 0) {
            // Cross-multiplying compares the two ratios without dividing. For a 1920x1080 video in
            // a 1000x1000 slot, 1920*1000 > 1080*1000, so the height shrinks to 1080*1000/1920 =
            // 1125. The int product could overflow only for extremely large sizes.
            if (this.mVideoWidth * height > this.mVideoHeight * width) {
                height = this.mVideoHeight * width / this.mVideoWidth;
            } else if (this.mVideoWidth * height < this.mVideoHeight * width) {
                width = this.mVideoWidth * height / this.mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
