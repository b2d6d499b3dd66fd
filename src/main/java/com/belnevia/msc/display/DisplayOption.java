package com.belnevia.msc.display;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import android.graphics.Bitmap;
import com.belnevia.msc.utils.BitmapProcessorImp;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * One shared set of image-loader options, one field per kind of picture. Every set caches in
 * memory and on disk. Most use a single drawable for loading, failure and empty URI, so the same
 * picture appears in all three cases.
 */
@EBean
public class DisplayOption {

    /**
     * Set by DisplayOption_.init_ after the instance is built, not by the constructor.
     */
    @Bean
    BitmapProcessorImp bitmapProcessorImpl;

    public DisplayImageOptions mFormFrontImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130837735)
            .showImageOnLoading(2130837735)
            .showImageForEmptyUri(2130837735)
            .build();

    public DisplayImageOptions mFormBackImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130837738)
            .showImageOnLoading(2130837738)
            .showImageForEmptyUri(2130837738)
            .build();

    public DisplayImageOptions mFormStudentImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130837789)
            .showImageOnLoading(2130837789)
            .showImageForEmptyUri(2130837789)
            .build();

    /**
     * No placeholder drawable is given for loading, failure or an empty URI.
     */
    public DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .build();

    public DisplayImageOptions mPtBestDisPlayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .showImageOnFail(2130838175)
            .showImageOnLoading(2130838175)
            .showImageForEmptyUri(2130838175)
            .build();


    public DisplayImageOptions mPtBestJobDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .showImageOnFail(2130838176)
            .showImageOnLoading(2130838176)
            .showImageForEmptyUri(2130838176)
            .build();

    public DisplayImageOptions mTweetDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130837594)
            .showImageOnLoading(2130837594)
            .showImageForEmptyUri(2130837594)
            .build();

    public DisplayImageOptions mTweetDisplayImageOptionsProcess = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130837594)
            .showImageOnLoading(2130837594)
            .showImageForEmptyUri(2130837594)
            .preProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bitmap) {
                    return bitmapProcessorImpl.process(bitmap);
                }
            })
            .build();

    /**
     * No loading placeholder is set. The fallback icon appears only on failure or an empty URI,
     * not while the image is loading.
     */
    public DisplayImageOptions mUserIconDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130838144)
            .showImageForEmptyUri(2130838144)
            .build();
    /**
     * Same placeholder as the tweet options. These are kept as a separate field so the two can
     * diverge without touching each other's callers.
     */
    public DisplayImageOptions mMsgDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130837594)
            .showImageOnLoading(2130837594)
            .showImageForEmptyUri(2130837594)
            .build();
    public DisplayImageOptions mMainDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130837984)
            .showImageOnLoading(2130837984)
            .showImageForEmptyUri(2130837984)
            .build();
    public DisplayImageOptions mLifeDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130838095)
            .showImageOnLoading(2130838095)
            .showImageForEmptyUri(2130838095)
            .build();
    /**
     * RoundedBitmapDisplayer(5) draws the bitmap with corners rounded to a 5 pixel radius. The
     * placeholder is shared with the activity, board grid and ad options.
     */
    public DisplayImageOptions mMovementDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .displayer(new RoundedBitmapDisplayer(5))
            .showImageOnFail(2130837565)
            .showImageOnLoading(2130837565)
            .showImageForEmptyUri(2130837565).build();

    /**
     * Same placeholder as the movement options, but corners stay square.
     */
    public DisplayImageOptions mActivityImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130837565)
            .showImageOnLoading(2130837565)
            .showImageForEmptyUri(2130837565)
            .build();

    public DisplayImageOptions mTopicImageOptions=new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130838270)
            .showImageOnLoading(2130838270)
            .showImageForEmptyUri(2130838270)
            .build();

    /**
     * Like the user icon options, this one has no loading placeholder, only failure and empty URI.
     */
    public DisplayImageOptions mUserWallDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130838278)
            .showImageForEmptyUri(2130838278)
            .build();

    /**
     * Rounded to a 5 pixel radius. The employer head options reuse this placeholder without
     * rounding.
     */
    public DisplayImageOptions mJobImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .displayer(new RoundedBitmapDisplayer(5))
            .showImageOnFail(2130838091)
            .showImageOnLoading(2130838091)
            .showImageForEmptyUri(2130838091).build();
    public DisplayImageOptions mShortCutImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130838250)
            .showImageOnLoading(2130838250)
            .showImageForEmptyUri(2130838250).build();
    /**
     * Rounded to a 5 pixel radius, with the same placeholder as the movement options.
     */
    public DisplayImageOptions mBoardGridDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .displayer(new RoundedBitmapDisplayer(5))
            .showImageOnFail(2130837565)
            .showImageOnLoading(2130837565)
            .showImageForEmptyUri(2130837565).build();
    /**
     * Currently the same settings as the activity options. Changing one does not affect the other.
     */
    public DisplayImageOptions mADDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130837565)
            .showImageOnLoading(2130837565)
            .showImageForEmptyUri(2130837565)
            .build();

    public DisplayImageOptions mUserLifeDisplayImageOptions=new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130838167)
            .showImageOnLoading(2130838167)
            .showImageForEmptyUri(2130838167)
            .build();

    /**
     * The three board-detail "best" option sets differ only in their placeholder drawable.
     */
    public DisplayImageOptions mBoardDetailBestActivityDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130837699)
            .showImageOnLoading(2130837699)
            .showImageForEmptyUri(2130837699)
            .build();

    public DisplayImageOptions mBoardDetailBestLinkDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130837700)
            .showImageOnLoading(2130837700)
            .showImageForEmptyUri(2130837700)
            .build();

    public DisplayImageOptions mBoardDetailBestProjectDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130837701)
            .showImageOnLoading(2130837701)
            .showImageForEmptyUri(2130837701)
            .build();

    public DisplayImageOptions mBoardDetailHeadDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130838336)
            .showImageOnLoading(2130838336)
            .showImageForEmptyUri(2130838336)
            .build();

    public DisplayImageOptions mQaCategoryImageOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130838093)
            .showImageOnLoading(2130838093)
            .showImageForEmptyUri(2130838093)
            .build();

    public DisplayImageOptions mQaAvatarOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130838143)
            .showImageOnLoading(2130838143)
            .showImageForEmptyUri(2130838143)
            .build();

    public DisplayImageOptions mFameWallOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130838279)
            .showImageOnLoading(2130838279)
            .showImageForEmptyUri(2130838279)
            .build();
    public DisplayImageOptions mSplashOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130837844)
            .showImageOnLoading(2130837844)
            .showImageForEmptyUri(2130837844)
            .build();

    /**
     * Same placeholder as the job options, but without corner rounding.
     */
    public DisplayImageOptions mEmployerHeadOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130838091)
            .showImageOnLoading(2130838091)
            .showImageForEmptyUri(2130838091)
            .build();

    public DisplayImageOptions mFastClearOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .showImageOnFail(2130837543)
            .showImageOnLoading(2130837543)
            .showImageForEmptyUri(2130837543)
            .build();
}
