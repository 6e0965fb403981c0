/*
 * Holds the tuning for the reporting pipeline: cache and send intervals, batch thresholds, the
 * heartbeat switch and the URL config. A Builder fills in defaults and applies the clamping rules.
 * build copies its fields into the assemble, and newBuilder copies them back out for changes. Most
 * fields are fixed once built; session time, the heartbeat switch and the URL config can still be
 * changed through setters. Building an assemble also sets the global Logger.DEBUG flag.
 */
package com.fendatro.reporter;

import com.fendatro.reporter.util.Logger;
import com.fendatro.reporter.util.ReportUtil;
import com.fendatro.reporter.util.UrlConfig;

import java.util.concurrent.TimeUnit;

public class ReportAssemble {

  /**
   * 是否打开调试日志
   */
  private final boolean debug;

  /**
   * 是否跳过内存临时存储的时间
   */
  private final boolean skipMemoryCache;
  /**
   * 最大内存临时存储的时间，单位毫秒
   */
  private final long memoryCacheTime;
  /**
   * 最大数据发送间隔时间，单位毫秒
   */
  private final long internalTime;

  /**
   * Not final, unlike the timing fields above, since setSessionTime can change it after build.
   */
  private  long sessionTime;

  private boolean useHeart;

  private UrlConfig urlConfig;

  /**
   * 最大临时存储数量，超过则准备发送数据
   */
  private final int overloadNumbers;

  /**
   * 最大发送数量，超过则分多次发送
   */
  private final int uploadNumbers;

  public ReportAssemble() {
    this(new Builder());
  }

  ReportAssemble(Builder builder) {
    this.debug = builder.debug;
    // Writes a static flag, so constructing any assemble switches debug logging for the whole
    // process, not just for this instance.
    Logger.DEBUG = debug;
    this.skipMemoryCache = builder.skipMemoryCache;
    this.memoryCacheTime = builder.memoryCacheTime;
    this.internalTime = builder.internalTime;
    this.sessionTime = builder.sessionTime;
    this.overloadNumbers = builder.overloadNumbers;
    this.uploadNumbers = builder.uploadNumbers;
    this.urlConfig = builder.urlConfig;
    this.useHeart = builder.useHeart;
  }

  public boolean useHeart() {
    return useHeart;
  }

  public void setUseheart(boolean useHeart) {
    this.useHeart = useHeart;
  }

  public boolean skipMemoryCache() {
    return skipMemoryCache;
  }

  public long getMemoryCacheTime() {
    return memoryCacheTime;
  }

  public long getInternalTime() {
    return internalTime;
  }

  public int getOverloadNumbers() {
    return overloadNumbers;
  }

  public int getUploadNumbers() {
    return uploadNumbers;
  }

  public long getSessionTime() {
    return sessionTime;
  }

  public UrlConfig getUrlConfig() {
    return urlConfig;
  }

  public Builder newBuilder() {
    // The builder starts from this assemble's current values, including any session time or URL
    // config set after build. It holds the same UrlConfig object, not a copy.
    return new Builder(this);
  }

  public void setSessionTime(long sessionTime){
    this.sessionTime = sessionTime;
  }

  public void reSetUrlConfig(UrlConfig config){
    this.urlConfig = config;
  }

  public static final class Builder {

    private boolean debug;

    /**
     * 是否跳过内存临时存储的时间
     */
    private boolean skipMemoryCache;
    /**
     * 最大内存临时存储的时间
     */
    private long memoryCacheTime;
    /**
     * 最大数据发送间隔时间，单位毫秒
     */
    private long internalTime;
    /**
     * 游戏心跳发送间隔时间，单位毫秒
     */
    private long sessionTime;

    private boolean useHeart;

    /**
     * 最大临时存储数量，超过则准备发送数据
     */
    private int overloadNumbers;
    /**
     * 最大发送数量，超过则分多次发送
     */
    private int uploadNumbers;

    private UrlConfig urlConfig;

    /**
     * Defaults: debug on, memory cache 15 s, send interval 30 s, heartbeat 60 s, 20 items per
     * overload trigger and per upload, heartbeat on, and a fresh UrlConfig.
     */
    public Builder() {
      this.debug = true;
      this.skipMemoryCache = false;
      this.memoryCacheTime = TimeUnit.SECONDS.toMillis(15);
      this.internalTime = TimeUnit.SECONDS.toMillis(30);
      this.sessionTime = TimeUnit.SECONDS.toMillis(60);
      this.overloadNumbers = 20;
      this.uploadNumbers = 20;
      this.urlConfig = new UrlConfig();
      this.useHeart = true;
    }

    Builder(ReportAssemble mAssemble) {
      this.debug = mAssemble.debug;
      this.skipMemoryCache = mAssemble.skipMemoryCache;
      this.memoryCacheTime = mAssemble.memoryCacheTime;
      this.internalTime = mAssemble.internalTime;
      this.sessionTime = mAssemble.sessionTime;
      this.overloadNumbers = mAssemble.overloadNumbers;
      this.uploadNumbers = mAssemble.uploadNumbers;
      this.urlConfig = mAssemble.urlConfig;
      this.useHeart = mAssemble.useHeart;
    }

    /**
     * 开启调试模式
     */
    public Builder setDebug(boolean debug) {
      this.debug = debug;
      // Also sets the static Logger flag at once, before build.
      Logger.DEBUG = debug;
      return this;
    }

    /**
     * 跳过临时存储时间，直接发送数据，注意性能问题
     */
    public Builder skipMemoryCache(boolean skipMemoryCache) {
      this.skipMemoryCache = skipMemoryCache;
      return this;
    }

    /**
     * 心跳采集开关
     */
    public Builder setIsUseHeart(boolean useHeart) {
      this.useHeart = useHeart;
      return this;
    }

    /**
     * 临时存储的时间，单位毫秒，小于10秒则跳过临时存储
     */

    public Builder setMemoryCacheTime(long memoryCacheTime) {
      // The stored value is what checkDuration returns, but the checks below compare the raw
      // argument.
      this.memoryCacheTime = ReportUtil.checkDuration("MemoryCacheTime", memoryCacheTime,
              TimeUnit.MILLISECONDS);
      // Below 10 s the cache is marked as skipped and the interval is left alone, e.g. 5000 sets
      // skipMemoryCache true and keeps internalTime at 30000.
      if (memoryCacheTime < TimeUnit.SECONDS.toMillis(10)) {
        this.skipMemoryCache = true;
        return this;
      }
      // Keeps the send interval no shorter than the cache time, e.g. 40000 with the default 30000
      // interval raises internalTime to 40000, while 20000 leaves it.
      if (this.internalTime < memoryCacheTime) {
        this.internalTime = memoryCacheTime;
      }
      return this;
    }

    /**
     * 最大数据周期发送间隔时间，单位毫秒，不小于临时存储的时间
     */
    public Builder setInternalTime(long internalTime) {
      this.internalTime = ReportUtil.checkDuration("InternalTime", internalTime,
              TimeUnit.MILLISECONDS);
      // Applies the same floor from the other side: with the default 15000 cache time, setting
      // 10000 stores 15000. The order of the two setters matters, since each compares only against
      // the value already set.
      if (internalTime < memoryCacheTime) {
        this.internalTime = memoryCacheTime;
      }
      return this;
    }

    /**
     * 设置存储数量为触发发送数据操作的阀值
     * 即最大临时存储数量，超过则准备发送数据
     */
    public Builder setOverloadNumbers(int overloadNumbers) {
      // Zero or negative counts are ignored and the previous value is kept.
      if (overloadNumbers > 0) {
        this.overloadNumbers = overloadNumbers;
      }
      return this;
    }

    /**
     * 最大发送数量，超过则分多次
     */
    public Builder setUploadNumbers(int uploadNumbers) {
      if (uploadNumbers > 0) {
        this.uploadNumbers = uploadNumbers;
      }
      return this;
    }

    /**
     * 游戏心跳周期发送间隔时间，单位毫秒
     */
    public Builder setSessionTime(long sessionTime) {
      this.sessionTime = ReportUtil.checkDuration("SessionTime", sessionTime,
              TimeUnit.MILLISECONDS);
      return this;
    }

    /**
     * 设置url Config
     */
    public Builder setUrlConfig(UrlConfig urlConfig){
      this.urlConfig = urlConfig;
      return this;
    }

      public ReportAssemble build() {
      return new ReportAssemble(this);
    }
  }
}
