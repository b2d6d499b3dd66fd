/*
 * Holds one ready-made Universal Image Loader DisplayImageOptions set per kind of picture, each
 * pairing memory and disk caching with its own placeholder drawables. All sets are built by field
 * initializers when the bean is constructed. Callers pass a field straight to
 * ImageLoader.displayImage, as ResumeUserInfoView does with mUserIconDisplayImageOptions. The one
 * injected dependency, bitmapProcessorImpl, is assigned after construction by DisplayOption_, and
 * only the processing tweet set uses it. The fields are public and non-final, so reassigning one
 * changes it for every user of the shared instance.
 */
package com.belnevia.msc.display;

import com.belnevia.msc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import android.graphics.Bitmap;
import com.belnevia.msc.utils.BitmapProcessorImp;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class DisplayOption {

    /**
     * Assigned only after the field initializers below have run, so nothing may read it during
     * construction.
     */
    @Bean
    BitmapProcessorImp bitmapProcessorImpl;

    /**
     * One drawable serves for loading, failure and an empty URI, so the view shows a single
     * placeholder until the real image arrives.
     */
    public DisplayImageOptions mFormFrontImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_id_front)
            .showImageOnLoading(R.drawable.image_placeholder_id_front)
            .showImageForEmptyUri(R.drawable.image_placeholder_id_front)
            .build();

    public DisplayImageOptions mFormBackImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_id_back)
            .showImageOnLoading(R.drawable.image_placeholder_id_back)
            .showImageForEmptyUri(R.drawable.image_placeholder_id_back)
            .build();

    public DisplayImageOptions mFormStudentImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_student_card)
            .showImageOnLoading(R.drawable.image_placeholder_student_card)
            .showImageForEmptyUri(R.drawable.image_placeholder_student_card)
            .build();

    /**
     * No placeholders: while loading and after a failure the view keeps the drawable it already
     * had.
     */
    public DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .build();

    /**
     * Caching calls come in the other order here, but the builder calls are independent, so the
     * result matches the other sets.
     */
    public DisplayImageOptions mPtBestDisPlayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .showImageOnFail(R.drawable.image_placeholder_pt_best)
            .showImageOnLoading(R.drawable.image_placeholder_pt_best)
            .showImageForEmptyUri(R.drawable.image_placeholder_pt_best)
            .build();


    public DisplayImageOptions mPtBestJobDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .showImageOnFail(R.drawable.image_placeholder_pt_best_job)
            .showImageOnLoading(R.drawable.image_placeholder_pt_best_job)
            .showImageForEmptyUri(R.drawable.image_placeholder_pt_best_job)
            .build();

    /**
     * Same settings as mMsgDisplayImageOptions, but a separate object, so editing one leaves the
     * other unchanged.
     */
    public DisplayImageOptions mTweetDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_tweet)
            .showImageOnLoading(R.drawable.image_placeholder_tweet)
            .showImageForEmptyUri(R.drawable.image_placeholder_tweet)
            .build();

    /**
     * Same as mTweetDisplayImageOptions plus a preprocessor, which the loader runs on each decoded
     * bitmap before caching it in memory.
     */
    public DisplayImageOptions mTweetDisplayImageOptionsProcess = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_tweet)
            .showImageOnLoading(R.drawable.image_placeholder_tweet)
            .showImageForEmptyUri(R.drawable.image_placeholder_tweet)
            .preProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    // The field is read when a bitmap is processed, after DisplayOption_ has
                    // injected it; during construction it would still be null.
                    return bitmapProcessorImpl.process(bitmap);
                }
            })
            .build();

    /**
     * No loading placeholder, so the avatar keeps its previous drawable while a new one loads;
     * failure or an empty URL shows the default avatar.
     */
    public DisplayImageOptions mUserIconDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.ic_avatar_default)
            .showImageForEmptyUri(R.drawable.ic_avatar_default)
            .build();
    public DisplayImageOptions mMsgDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_tweet)
            .showImageOnLoading(R.drawable.image_placeholder_tweet)
            .showImageForEmptyUri(R.drawable.image_placeholder_tweet)
            .build();
    public DisplayImageOptions mMainDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_main)
            .showImageOnLoading(R.drawable.image_placeholder_main)
            .showImageForEmptyUri(R.drawable.image_placeholder_main)
            .build();
    public DisplayImageOptions mLifeDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_life)
            .showImageOnLoading(R.drawable.image_placeholder_life)
            .showImageForEmptyUri(R.drawable.image_placeholder_life)
            .build();
    /**
     * RoundedBitmapDisplayer(5) rounds the loaded bitmap's corners with a 5-pixel radius;
     * placeholders are set as they are, without rounding.
     */
    public DisplayImageOptions mMovementDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .displayer(new RoundedBitmapDisplayer(5))
            .showImageOnFail(R.drawable.image_placeholder_activity)
            .showImageOnLoading(R.drawable.image_placeholder_activity)
            .showImageForEmptyUri(R.drawable.image_placeholder_activity).build();

    /**
     * Uses the same placeholder as mMovementDisplayImageOptions without its rounding;
     * mADDisplayImageOptions has identical settings.
     */
    public DisplayImageOptions mActivityImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_activity)
            .showImageOnLoading(R.drawable.image_placeholder_activity)
            .showImageForEmptyUri(R.drawable.image_placeholder_activity)
            .build();

    public DisplayImageOptions mTopicImageOptions=new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_topic)
            .showImageOnLoading(R.drawable.image_placeholder_topic)
            .showImageForEmptyUri(R.drawable.image_placeholder_topic)
            .build();

    /**
     * Like the avatar set, no loading placeholder, so the view shows its old picture until the new
     * one is ready.
     */
    public DisplayImageOptions mUserWallDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_user_wall)
            .showImageForEmptyUri(R.drawable.image_placeholder_user_wall)
            .build();

    /**
     * Rounded like the movement and board grid sets; mEmployerHeadOptions shares this placeholder
     * but shows images unrounded.
     */
    public DisplayImageOptions mJobImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .displayer(new RoundedBitmapDisplayer(5))
            .showImageOnFail(R.drawable.image_placeholder_job)
            .showImageOnLoading(R.drawable.image_placeholder_job)
            .showImageForEmptyUri(R.drawable.image_placeholder_job).build();
    public DisplayImageOptions mShortCutImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_shortcut)
            .showImageOnLoading(R.drawable.image_placeholder_shortcut)
            .showImageForEmptyUri(R.drawable.image_placeholder_shortcut).build();
    /**
     * Settings identical to mMovementDisplayImageOptions, kept as a separate object.
     */
    public DisplayImageOptions mBoardGridDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .displayer(new RoundedBitmapDisplayer(5))
            .showImageOnFail(R.drawable.image_placeholder_activity)
            .showImageOnLoading(R.drawable.image_placeholder_activity)
            .showImageForEmptyUri(R.drawable.image_placeholder_activity).build();
    public DisplayImageOptions mADDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_activity)
            .showImageOnLoading(R.drawable.image_placeholder_activity)
            .showImageForEmptyUri(R.drawable.image_placeholder_activity)
            .build();

    public DisplayImageOptions mUserLifeDisplayImageOptions=new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_user_life)
            .showImageOnLoading(R.drawable.image_placeholder_user_life)
            .showImageForEmptyUri(R.drawable.image_placeholder_user_life)
            .build();

    /**
     * Each board detail section gets its own placeholder; caching and fallback rules match the
     * other placeholder sets.
     */
    public DisplayImageOptions mBoardDetailBestActivityDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_best_activity)
            .showImageOnLoading(R.drawable.image_placeholder_best_activity)
            .showImageForEmptyUri(R.drawable.image_placeholder_best_activity)
            .build();

    public DisplayImageOptions mBoardDetailBestLinkDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_best_link)
            .showImageOnLoading(R.drawable.image_placeholder_best_link)
            .showImageForEmptyUri(R.drawable.image_placeholder_best_link)
            .build();

    public DisplayImageOptions mBoardDetailBestProjectDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_best_project)
            .showImageOnLoading(R.drawable.image_placeholder_best_project)
            .showImageForEmptyUri(R.drawable.image_placeholder_best_project)
            .build();

    public DisplayImageOptions mBoardDetailHeadDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_board_head)
            .showImageOnLoading(R.drawable.image_placeholder_board_head)
            .showImageForEmptyUri(R.drawable.image_placeholder_board_head)
            .build();

    public DisplayImageOptions mQaCategoryImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_qa_category)
            .showImageOnLoading(R.drawable.image_placeholder_qa_category)
            .showImageForEmptyUri(R.drawable.image_placeholder_qa_category)
            .build();

    /**
     * Falls back to an avatar drawable, and unlike mUserIconDisplayImageOptions also shows it
     * while loading.
     */
    public DisplayImageOptions mQaAvatarOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.ic_avatar_qa_default)
            .showImageOnLoading(R.drawable.ic_avatar_qa_default)
            .showImageForEmptyUri(R.drawable.ic_avatar_qa_default)
            .build();

    public DisplayImageOptions mFameWallOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_fame_wall)
            .showImageOnLoading(R.drawable.image_placeholder_fame_wall)
            .showImageForEmptyUri(R.drawable.image_placeholder_fame_wall)
            .build();
    /**
     * Disk caching lets a splash image loaded once be shown from cache on later launches.
     */
    public DisplayImageOptions mSplashOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.splash_placeholder)
            .showImageOnLoading(R.drawable.splash_placeholder)
            .showImageForEmptyUri(R.drawable.splash_placeholder)
            .build();

    public DisplayImageOptions mEmployerHeadOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_job)
            .showImageOnLoading(R.drawable.image_placeholder_job)
            .showImageForEmptyUri(R.drawable.image_placeholder_job)
            .build();

    /**
     * Like every set here it is built once per DisplayOption instance, which with the shared
     * DisplayOption_ means once per process.
     */
    public DisplayImageOptions mFastClearOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(R.drawable.image_placeholder_fast)
            .showImageOnLoading(R.drawable.image_placeholder_fast)
            .showImageForEmptyUri(R.drawable.image_placeholder_fast)
            .build();
}
