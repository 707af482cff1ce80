/*
 * Sets up process-wide services when the app starts, in this order inside onCreate: the image
 * loader, push, the chat client, social sharing and the xUtils helpers. It then stores itself, the
 * push registration ID and a main-thread Handler in static fields. Other code reaches them through
 * the static getters, which return null until onCreate has run. The low-memory callback only logs;
 * the trim callback also asks for garbage collection before passing the call to the superclass.
 */
package cn.com.ralrelix.findmusician;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

import org.xutils.x;

public class BaseApplication extends Application {
	private static final String TAG = "JPush";
	private static Handler mHandler;
	private static BaseApplication instance = null;
	private static String registrationID;

	@Override
	public void onCreate() {
		MultiDex.install(this);
		super.onCreate();

		initImageLoader();

		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		// Read once at startup and cached. Nothing else in this class assigns the field, so a
		// later change to the registration ID is not reflected by getJpushRegistrationID.
		BaseApplication.registrationID = JPushInterface.getRegistrationID(this);
		EMOptions options = new EMOptions();
		// Incoming contact invitations are not accepted automatically by the chat client.
		options.setAcceptInvitationAlways(false);
		EMClient.getInstance().init(getApplicationContext(), options);

		Config.DEBUG = true;
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		UMShareAPI.get(this);
		instance = this;
		x.Ext.init(this);
		// Created on the thread running onCreate, which is the main thread, so this Handler posts
		// to the main looper; runOnUIThread depends on that.
		mHandler = new Handler();
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.cacheOnDisk(true)
				.showImageOnLoading(R.mipmap.ic_default)
				.showImageForEmptyUri(R.mipmap.ic_default)
				.showImageOnFail(R.mipmap.ic_default)
				.build();

		File imageCacheDir = StorageUtils.getCacheDirectory(this, true);
		// The memory cache is an LRU limited to 2 * 1024 * 1024 = 2,097,152 bytes and holds one
		// decoded size per image. The disk cache in the app cache directory has no size limit.
		// Downloads use a 5 s connect timeout and a 30 s read timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCache(new UnlimitedDiskCache(imageCacheDir))
				.defaultDisplayImageOptions(options)
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
				.build();

		ImageLoader.getInstance().init(config);
	}

	public static String getJpushRegistrationID() {
		return registrationID;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public static Handler getMainHandler() {
		return mHandler;
	}

	/**
	 * Throws NullPointerException if called before onCreate, because the handler is still null
	 * then.
	 */
	public static void runOnUIThread(Runnable r) {
		getMainHandler().post(r);
	}

	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	public void onLowMemory() {
		super.onLowMemory();
		Log.i("Memory==\t", "Low内存少了！！！！");
	}

	public void onTrimMemory(int level) {
		System.gc();
		super.onTrimMemory(level);
		Log.i("Memory==\t", "Trim内存少了！！！！");
	}

}
