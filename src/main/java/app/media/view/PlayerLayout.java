/*
 * Lays out one program page out of two video surfaces, two slideshow views and generated text and
 * marquee views, and reports page, finish and error events to a PlayerLogic held in callback. Each
 * media child carries a Boolean tag marking whether it takes part in the current program; this
 * class only ever clears those tags. Media events arrive through onStateChanged and the slideshow
 * listener methods. Rendering and image readiness feed buildPage, which waits until every used
 * medium is ready before placing the items of programItem. A finished video or slideshow leads to
 * onFinished, and any playback or file error leads to exitToHome.
 */
package app.media.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.yijie.view.HomeActivity;

import app.common.debug.log.Logger;
import app.contract.ElementTag;
import app.player.logic.PlayerLogic;
import app.model.ProgramItem;

import java.util.ArrayList;
import java.util.List;

public class PlayerLayout extends RelativeLayout implements VideoTextureView.StateListener, SlideshowView.SlideshowListener {

    public Context context;
    public ElementTag callback;
    public VideoTextureView primaryVideo;// video1
    public VideoTextureView secondaryVideo;// video2
    /**
     * Parked at one pixel whenever a video item is placed while activeVideo is set.
     */
    public VideoTextureView standbyVideo;
    public VideoTextureView activeVideo;// 表示当前正在播放的视频
    /**
     * Page description whose items list buildPage walks; it must be set before all three readiness
     * flags become true.
     */
    public ProgramItem programItem;
    public SlideshowView imageOne;// pic1
    public SlideshowView imageTwo;// pic2
    public boolean initialized;// 是否已经初始化
    public boolean videoSwitch;
    public boolean looping;

    /**
     * Only resetAll clears these; buildPage only ever sets them to true.
     */
    public boolean preparedForVideo = false;// 视频是否已经加载完毕
    public boolean preparedForPic1 = false;// 视频等待图片1:是否已经加载完毕
    public boolean preparedForPic2 = false;// 视频等待图片2:是否已经加载完毕

    public PlayerLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Rebuilds the four media children from scratch, so any text or marquee views from an earlier
     * page are dropped too. Both videos start parked at one pixel at the origin, and every tag
     * starts false, so no medium counts as in use until a caller marks it.
     */
    public void initViews() {
        this.removeAllViews();
        primaryVideo = new VideoTextureView(context);
        secondaryVideo = new VideoTextureView(context);
        imageOne = new SlideshowView(context);
        imageTwo = new SlideshowView(context);
        primaryVideo.setTag(false);
        secondaryVideo.setTag(false);
        imageOne.setTag(false);
        imageTwo.setTag(false);
        this.addView(primaryVideo);
        this.addView(secondaryVideo);
        this.addView(imageOne);
        this.addView(imageTwo);
        primaryVideo.withBounds(1, 1, 0, 0);
        secondaryVideo.withBounds(1, 1, 0, 0);
        initialized = true;
        if (activeVideo != null) {
            activeVideo.setTag(false);
        }
        activeVideo = null;

        // Registering this layout is what routes video states into onStateChanged and slideshow
        // ends into onPicFinished and onPicFileError.
        primaryVideo.stateListener = this;
        secondaryVideo.stateListener = this;
        imageOne.setListener(this);
        imageTwo.setListener(this);
    }


    /**
     * Runs when the active video's playlist ends or a slideshow finishes. Only media in use are
     * reset, then the callback advances to the next program; callback must be a PlayerLogic, or
     * the cast throws ClassCastException.
     */
    public final void onFinished() {
        Logger.log(new Object[]{"SampleApp playFinished"});
        if (this.activeVideo != null && (Boolean) this.activeVideo.getTag()) {
            this.activeVideo.reset();
        }

        if ((boolean) imageOne.getTag()) {
            imageOne.reset();
        }

        if ((boolean) imageTwo.getTag()) {
            imageTwo.reset();
        }

        if (callback != null) {
            PlayerLogic logic = (PlayerLogic) callback;
            logic.playNext();
        }
    }

    /**
     * 当视频开始解码时(STATE_RENDERING时),构建页面元素
     */
    public final void buildPage(int state) {
        // Locked so the readiness flags change one call at a time. State 0 marks the video ready,
        // 1 marks image one and 2 marks image two.
        synchronized (this) {
            Log.d("zzz", "mode:" + state);
            // Media that take no part count as ready at once, so a page with only a video waits
            // for state 0 alone.
            if (!(Boolean) imageOne.getTag()) preparedForPic1 = true;
            if (!(Boolean) imageTwo.getTag()) preparedForPic2 = true;
            if (this.activeVideo == null || !(Boolean) this.activeVideo.getTag())
                preparedForVideo = true;

            switch (state) {
                case 0:
                    preparedForVideo = true;
                    break;
                case 1:
                    preparedForPic1 = true;
                    break;
                case 2:
                    preparedForPic2 = true;
                    break;
            }


            // Once both images are ready and a video is in use, the video is asked to play; its
            // delayed state 4 later re-enters here as state 0 to finish the page. Example: video
            // and image one in use, image two untagged and so already ready; image one reports 1,
            // and prepare(true) runs. The state != 0 check keeps the video's own call from
            // requesting playback again.
            if (preparedForPic1 && preparedForPic2 && this.activeVideo != null && (Boolean) this.activeVideo.getTag() && state != 0) {
                Log.d("SampleApp", "mCurVideoView.start()");
                this.activeVideo.prepare(true);
            }
            Log.d("zzz", "preparedForVideo:" + preparedForVideo + "   preparedForPic1:" + preparedForPic1 + "   preparedForPic2:" + preparedForPic2);

            // Because the flags stay true until resetAll, any later call before then builds the
            // page again.
            if (preparedForVideo && preparedForPic1 && preparedForPic2) {

                //移除之前的view
                List<View> removeView = new ArrayList<>();
                for (int i = 0; i < this.getChildCount(); i++) {
                    View child = this.getChildAt(i);
                    if ((child instanceof StyledTextView || child instanceof MarqueeTextView)) {
                        removeView.add(child);
                    }
                }
                for (int i = 0; i < removeView.size(); i++) {
                    this.removeView(removeView.get(i));
                }

                // items must be non-null. Item types not matched by the switch are ignored.
                List<ProgramItem> items = programItem.items;
                Log.d("zzz", "XmlEntity size:" + items.size());

                for (int i = 0; i < items.size(); i++) {
                    ProgramItem item = items.get(i);
                    switch (item.type) {
                        case "video":
                            // When no video is active, the video item is skipped entirely.
                            if (activeVideo != null) {
                                activeVideo.withBounds(item.width, item.height, item.leftMargin, item.topMargin);
                                standbyVideo.withBounds(1, 1, 0, 0);
                            }
                            break;
                        case "text":
                            // The view is added before withBounds because its RelativeLayout
                            // params only exist after addView.
                            StyledTextView textView = new StyledTextView(context);
                            this.addView(textView);
                            textView.withContent(item.content)
                                    .withTextColor(item.textColor)
                                    .withFont(item.font)
                                    .withGravity(item.gravity)
                                    .withBold(item.bold)
                                    .withTextSize(item.textSize)
                                    .withItalic(item.italic)
                                    .withUnderline(item.underline)
                                    .withBackground(item.background)
                                    .withBounds(item.width, item.height, item.leftMargin, item.topMargin);
                            break;
                        case "image1":
                        case "image2":
                            SlideshowView curImageView;
                            if (item.type.equals("image1")) {
                                curImageView = imageOne;
                            } else {
                                curImageView = imageTwo;
                            }

                            // Slideshows loop whenever either video is in use and play once
                            // otherwise.
                            if ((Boolean) primaryVideo.getTag() || (Boolean) secondaryVideo.getTag()) {
                                curImageView.setLoop(true);
                            } else {
                                curImageView.setLoop(false);
                            }

                            curImageView.setBounds(item.width, item.height, item.leftMargin, item.topMargin).notifyReady(true);
                            break;
                        case "scroll":
                            MarqueeTextView scrollTextView = new MarqueeTextView(context);
                            this.addView(scrollTextView);
                            scrollTextView.setTextColorHex(item.textColor)
                                    .setFontByName(item.font)
                                    .setGravityByName(item.gravity)
                                    .setBold(item.bold)
                                    .setTextSizePx(item.textSize)
                                    .setItalic(item.italic)
                                    .setUnderline(item.underline)
                                    .setBackgroundHex(item.background)
                                    .setSpeed(item.speed)
                                    .setDirection(item.direction)
                                    .setBounds(item.width, item.height, item.leftMargin, item.topMargin)
                                    .setText(item.content);
                            break;
                    }

                }

                // With no video in use, both video views are parked at one pixel at offsets 0,0
                // and 1,1; unused slideshows go to 2,2 and 3,3.
                if (!(Boolean) primaryVideo.getTag() && !(Boolean) secondaryVideo.getTag()) {
                    primaryVideo.withBounds(1, 1, 0, 0);
                    secondaryVideo.withBounds(1, 1, 1, 1);
                }

                if (!(Boolean) imageOne.getTag())
                    imageOne.setBounds(1, 1, 2, 2);
                if (!(Boolean) imageTwo.getTag()) imageTwo.setBounds(1, 1, 3, 3);


                // The page is reported only after every item has been placed.
                if (callback != null) {
                    PlayerLogic logic = (PlayerLogic) callback;
                    logic.onPageBuilt(this);
                }
            }
        }
    }

    /**
     * Returns the layout to the not-ready state before a new program. It clears all three flags
     * and every tag, and resets all four media, so the videos also drop any pending delayed render
     * message. Returns this for chaining.
     */
    public PlayerLayout resetAll() {

        preparedForVideo = false;
        preparedForPic1 = false;
        preparedForPic2 = false;
        primaryVideo.setTag(false);
        secondaryVideo.setTag(false);
        primaryVideo.reset();
        secondaryVideo.reset();
        if (activeVideo != null) activeVideo.setTag(false);
        activeVideo = null;
        imageOne.setTag(false);
        imageTwo.setTag(false);
        imageOne.reset();
        imageTwo.reset();

        return this;
    }

    /**
     * Maps VideoTextureView states. 3 only logs; 4, sent 200 ms after the first rendered frame,
     * completes the video's readiness; 5 ends the program; 1 aborts to home. 2, sent at the start
     * of each clip, is ignored.
     */
    public void onStateChanged(int what) {
        switch (what) {
            case 3:
                Log.d("SampleApp", "VideoPlayerView.STATE_PREPARED");
                break;
            case 4:
                Log.d("SampleApp", "VideoPlayerView.STATE_RENDERING");
                buildPage(0);
                break;
            case 5:
                onFinished();
                break;
            case 1:
                Logger.log(new Object[]{"onStateChanged  STATE_PLAY_ERROR"});
                exitToHome();
                break;
        }
    }

    public void onPicFinished(SlideshowView view) {

        Logger.log(new Object[]{"Pic onFinished"});
        onFinished();
    }

    public void onPicFileError() {
        Logger.log(new Object[]{"Pic onFileError"});
        exitToHome();
    }

    /**
     * Hides and resets everything, then reports the error to PlayerLogic. When hosted in an
     * Activity, it also starts HomeActivity and finishes the current one; with any other Context
     * only the reset and the report happen.
     */
    public final void exitToHome() {
        hideAll();
        if (null != activeVideo && (Boolean) activeVideo.getTag()) {
            activeVideo.reset();
        }
        if ((Boolean) imageOne.getTag()) {
            imageOne.reset();
        }
        if ((Boolean) imageTwo.getTag()) {
            imageTwo.reset();
        }
        if (callback != null) {
            PlayerLogic logic = (PlayerLogic) callback;
            logic.onError(this);
        }
        if (context instanceof Activity) {
            Intent intent = new Intent(context, HomeActivity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    /**
     * Resets all four media without checking tags and shrinks the layout itself to one pixel.
     * getLayoutParams must be non-null, so the layout must already have been given params by a
     * parent.
     */
    public void hideAll() {
        imageOne.reset();
        imageTwo.reset();
        primaryVideo.reset();
        secondaryVideo.reset();
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = 1;
        params.height = 1;
        setLayoutParams(params);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the media before removing the children; each video also releases its MediaPlayer
        // in its own detach handler.
        hideAll();
        removeAllViews();
    }
}
