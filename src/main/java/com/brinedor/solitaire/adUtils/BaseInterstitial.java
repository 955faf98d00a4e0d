/*
 * Holds the state every ad source shares: load, readiness and timeout bookkeeping, a priority for
 * the manager, and a per-day show counter. Subclasses call init, then load once (which sets
 * hasLoad), and set mIsReady and mLastInit from their load callbacks. In show they use isOutTime,
 * and optionally ShouldShowAD with changeDayAndCount.
 */
package com.brinedor.solitaire.adUtils;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.brinedor.ads.FotoNativeInfo;

import java.util.Calendar;
import java.util.Date;

public abstract class BaseInterstitial {

    public static final boolean MODE_AUTO_CACHE = true;

    public static final boolean MODE_FORBID_AUTO_CACHE = false;

    /* mode */
    protected boolean mCacheMode = MODE_FORBID_AUTO_CACHE;

    /* 当前广告item */
    public FotoNativeInfo curAdInfo;

    /* 是否已经加载本地广告 */
    public boolean hasLoad = false;

    /* 当前的状态 */
    protected boolean mIsLoading = false;

    /* 在管理器里的优先级 */
    protected int mPriority = 0;

    /* 上下文 */
    protected Context mContext = null;

    /* 该类的类型名称 */
    protected String mType = "";

    /* 广告id */
    protected String mId = "";

    /* 广告AppKey */
    protected String mAppId = "";

    /* 广告是否已读取准备好 */
    protected volatile boolean mIsReady = false;

    /* 广告超时时间 ms */
    protected long mOutTime = 0;

    /* 上次初始化广告的时间 */
    public long mLastInit = 0;

    /* 展示概率 */
    protected int mProbability = 0;

    protected int mDelay = 0;

    /*最大展示次数*/
    protected int mMaxShowCount = 0;

    /*已经展示次数*/
    protected int mShowCount = 0;

    /*上次展示的日期*/
    public long mLastShowDay = 0;

    /*
     * 初始化一个广告
     */
    public void init(String id, String appId, int priority, int outTime,
                     Context context, boolean cacheMode, int probability, int delay, int showCount) {
        /* 初始化数据 */
        mId = id;
        mAppId = appId;
        mPriority = priority;
        mOutTime = outTime;
        mContext = context;
        mCacheMode = cacheMode;
        mProbability = probability;
        mDelay = delay;
        // mLastInit starts at init time, so the ad counts as fresh for mOutTime ms even before
        // anything has loaded.
        mLastInit = getNowTime();

        mMaxShowCount = showCount;
        // Only the day of year is kept, a number from 1 to 366.
        mLastShowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

    }

    /*
     * 实际读取广告数据
     */
    public void load() {
        // Subclasses test hasLoad so they create their ad object only on the first call.
        mIsLoading = true;
        hasLoad = true;
    }

    /**
     * 获取当前广告的优先级
     *
     * @return integer 优先级
     */
    public int getPriority() {
        return mPriority;
    }

    /**
     * 设置在管理器里的优先级
     */
    public void setPriority(int p) {
        mPriority = p;
    }

    /**
     * 是否该缓存的广告已经读取并有数据
     *
     * @return boolean 是
     */
    public boolean isAdReady() {
        return mIsReady;
    }

    /**
     * 获取该类的类型名称
     *
     * @return
     */
    public String getTypeName() {
        return mType;
    }

    /**
     * 显示后调用刷新缓冲区
     */
    public void reload() {
        // Marks the ad as pending. Subclasses then request a new ad.
        mIsReady = false;
        mIsLoading = true;
    }

    /*
     * 馈毁
     */
    public void destroy() {

    }

    /**
     * 显示广告
     *
     * @return boolean 是否成功显示(true:成功,false:失败)
     */
    public abstract boolean show();

    /**
     * 输出异常记录到控制台
     *
     * @param e
     */
    public void reportException(Exception e) {

        e.printStackTrace();

        Crashlytics.logException(e);
    }

    /**
     * 是否超时，超过此时间就认为广告无效，需要重新加载
     *
     * @return boolean 是否超时
     */
    public boolean isOutTime() {

        // Example: with mOutTime 3600000 and mLastInit at t, this is false until t + 3600001 ms.
        // An mLastInit of 0 from a failed load makes it true at once, and with mOutTime 0 any
        // later millisecond is out of time.
        return getNowTime() - mLastInit > mOutTime;
    }

    /**
     * 设置过期时间
     *
     * @param fOutTime 过期时间
     */
    public void setOutTime(long fOutTime) {
        mOutTime = fOutTime;
    }

    /**
     * 获取当前UTC时间
     *
     * @return 时间值
     */
    long getNowTime() {
        return new Date().getTime();
    }

    /**
     * 输出控制台
     *
     * @param string
     */
    public void log(String string) {
        Log.d(mType, "\n---- id: " + mId + " | priority: " + mPriority
                + " -----\n" + string);
    }

    /**
     * 获取随机数
     */
    public int rand(int min, int max) {
        // Returns an integer from min to max inclusive. For min 1 and max 6, zahl is in [0, 6),
        // adding 1 gives [1, 7), and floor yields 1 to 6.
        double zahl = Math.random();
        zahl *= max - min + 1;
        return (int) Math.floor(zahl + min);
    }

    public String getmType() {
        return mType;
    }

    public boolean ShouldShowAD() {
        // A limit of 0 means no daily limit at all.
        if (mMaxShowCount == 0)
        {
            return true;
        }

        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // A different day of year zeroes the count. mLastShowDay changes only in
        // changeDayAndCount, so until the next counted show each call zeroes it again. Example:
        // with limit 3 and 3 shows today this returns false, and tomorrow the count is 0 and it
        // returns true.
        if (today != mLastShowDay)
        {
            mShowCount = 0;
        }

        if (mShowCount >= mMaxShowCount)
        {
            return false;
        }

        return true;
    }

    public void changeDayAndCount()
    {
        mLastShowDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        mShowCount++;
    }
}
