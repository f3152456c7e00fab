/*
 * Sets up process-wide state when the application starts. It stores a static instance, installs
 * itself as the default uncaught exception handler and tracks created activities. It also
 * initialises image loading, Retrofit, the video player flags, permissions, the stored user and
 * the shared index list, then starts X5 web core initialisation. Activity lifecycle callbacks keep
 * mListActivity in step with created and destroyed activities, register the network receiver on
 * the first activity creation and trim Glide memory on every pause. Other code reaches this state
 * through getInstance and the public fields.
 */
package com.telrano.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telrano.bll.UserBll;
import com.telrano.entity.MediaBean;
import com.telrano.entity.ShopDetailBean;
import com.telrano.entity.User;
import com.telrano.receiver.NetworkChangeReceiver;
import com.telrano.retrofit.RetrofitFactory;
import com.telrano.utils.SharedPreferencesHelper;
import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.library.base._App;
import com.library.util.LogUtils;
import com.library.util.NetworkUtil;
import com.library.util.TheImageLoaderUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class App extends _App implements Thread.UncaughtExceptionHandler {

    public List<Activity> mListActivity;
    /**
     * Static; loaded from preferences by initUser during onCreate.
     */
    public static User user;
    /**
     * Set to null on each activity pause.
     */
    public Activity activeActivity;
    /**
     * Wall-clock time in milliseconds, taken during onCreate.
     */
    public long runningTime;
    public List<ShopDetailBean> shopDetailBeenList;
    public boolean fetching = false;
    public String mTitle;
    public List<MediaBean> videoList;
    public List<MediaBean> picList;
    public String date = null;
    public String dateYear = null;
    public NetworkChangeReceiver networkChangeReceiver = null;
    /**
     * On each activity resume, this flag is combined with a live NetworkUtil check to decide
     * whether to call the receiver's initNetSet.
     */
    public boolean networkState = false;
    public Map<String, Long> map;
    public boolean videoInit = true;
    private String TAG = getClass().getSimpleName();
    /**
     * Assigned in onCreate, so getInstance returns null until the application has been created.
     */
    private static App instance;
    /**
     * Created lazily by getProxy and then reused for the life of the process.
     */
    private HttpProxyCacheServer proxy;

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load once onCreate starts.
        MultiDex.install(this);// 突破系统方法数限制
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long startTime = System.currentTimeMillis();
        // Assigned first, so later calls in onCreate, such as App.getInstance() below, return this
        // object.
        instance = this;
        // From here on, an uncaught exception on any thread goes to uncaughtException, which ends
        // the process.
        Thread.setDefaultUncaughtExceptionHandler(this);
        mListActivity = new ArrayList<>();
        RegisterActivityLifecycleCallbacks();
        // Image loader setup is posted to run 10 ms later on the main thread instead of inline.
        new Handler().postDelayed(() -> TheImageLoaderUtils.init(App.this, Constants.qiniuDomains), 10);
        RetrofitFactory.getInstance().init(Constants.urlBase);
        App.getInstance().runningTime = System.currentTimeMillis();

        JCVideoPlayer.TOOL_BAR_EXIST = false;
        JCVideoPlayer.ACTION_BAR_EXIST = false;
        Constants.setPermissions();
        initUser();
        UserBll.queryFile();
        // An existing stored index list is kept; buildList runs only when getShareIndex returns
        // null.
        if (SharedPreferencesHelper.getShareIndex() == null) {
            UserBll.buildList();
        }
        doInAsync();

    }


    /**
     * Registers the X5 download and install listeners before starting initialisation, so progress
     * reported after initX5Environment is logged. The callbacks only log.
     */
    void doInAsync() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.e("app", "x5 onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.setTbsListener(new TbsListener() {
            public void onDownloadFinish(int i) {
                Log.d("app", "x5 onDownloadFinish");
            }

            public void onInstallFinish(int i) {
                Log.d("app", "x5 onInstallFinish");
            }

            /**
             * 下载进度监听
             */
            public void onDownloadProgress(int i) {
                Log.d("app", "x5 onDownloadProgress:" + i);
            }
        });
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void RegisterActivityLifecycleCallbacks() {

        // Captured once, so the logging choice is fixed when the callbacks are registered.
        final boolean shouldPrintLog = Constants.DEBUGABLE;
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                if (shouldPrintLog) {
                    Log.v("App: " + activity.getClass().getName(), "onActivityStopped");
                }

            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (shouldPrintLog) {
                    Log.v("App: " + activity.getClass().getName(), "onActivityStarted");
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                if (shouldPrintLog) {
                    Log.v("App: " + activity.getClass().getName(), "onActivitySaveInstanceState");
                }

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (shouldPrintLog) {
                    Log.v("App: " + activity.getClass().getName(), "onActivityResumed");
                }
                // Both conditions must hold, and a null receiver is skipped, because the receiver
                // is created only once an activity has been created.
                if (networkState && NetworkUtil.checkNetState(getInstance())) {
                    if (networkChangeReceiver != null) {
                        networkChangeReceiver.initNetSet(null, false);
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (shouldPrintLog) {
                    Log.v("App: " + activity.getClass().getName(), "onActivityPaused");
                }
                // Trims Glide memory on every activity pause, including when switching between
                // activities.
                clearMemory();
                activeActivity = null;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Keeps mListActivity limited to live activities, and openApp picks from this
                // list.
                mListActivity.remove(activity);
                if (shouldPrintLog) {
                    Log.v("App: " + activity.getClass().getName(), "onActivityDestroyed");
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The receiver is registered lazily on the first activity creation. No later
                // attempt is made while the field is non-null, even if registerReceiver threw
                // after the field was set.
                if (networkChangeReceiver == null) {
                    registerNetworkChangeReceiver();
                }
                // Guards against a list that onCreate has not yet created.
                if (mListActivity == null) {
                    mListActivity = new ArrayList<>();
                }
                mListActivity.add(activity);
                if (shouldPrintLog) {
                    Log.v("App: ", "onActivityCreated");
                }
            }
        });
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtils.e("未捕捉异常", throwable);
        try {//关闭页面，退出应用
            openApp();
        } catch (Exception ex) {
            ex.printStackTrace();
            openApp();
        }
    }

    /**
     * 关闭最上层页面并退出应用
     */
    private void openApp() {
        // Example: with three tracked activities, the loop finishes the last-added non-null one
        // and runs System.exit(1) immediately, so the others are never visited. With one or none,
        // the process exits directly.
        List<Activity> mList = new ArrayList<Activity>();
        mList.addAll(mListActivity);
        if (mList.size() > 1) {
            for (int i = mList.size() - 1; i >= 0; i--) {
                Activity activity = mList.get(i);
                if (activity != null) {
                    activity.finish();
                    System.exit(1);
                    break;
                }
            }
        } else {
            System.exit(1);
        }
    }


    public void clearMemory() {
        // Asks Glide to trim memory at the moderate level.
        Glide.get(getInstance()).trimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
    }

    private void registerNetworkChangeReceiver() {
        try {
            networkChangeReceiver = new NetworkChangeReceiver();
            // Listens for the connectivity change broadcast at the highest priority value.
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            filter.setPriority(Integer.MAX_VALUE);
            registerReceiver(networkChangeReceiver, filter);
        } catch (Exception e) {
        }
    }

    void initUser() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Constants.screenHeight = dm.heightPixels;
        Constants.screenWidth = dm.widthPixels;
        Constants.screenDensity = dm.density;
        // Height over width as a float; for example, 1920 by 1080 pixels gives about 1.78.
        Constants.screenRatio = (float) dm.heightPixels / dm.widthPixels;

        user = UserBll.getUserFromPreference();
    }

    // get the process name for the given pid
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, hence the check. The first entry with a matching
        // pid ends the search, and null is returned when none matches.
        List myList = am.getRunningAppProcesses();
        if (myList != null) {
            Iterator i = myList.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                        .next());
                try {
                    if (info.pid == pID) {
                        processName = info.processName;
                        return processName;
                    }
                } catch (Exception e) {
                }
            }
        }
        return processName;
    }

    /**
     * 视频缓存代理
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        // The cast requires a context whose application object is this App.
        App app = (App) context.getApplicationContext();
        // Builds the proxy on the first call and stores it on the App, so later calls return the
        // same server.
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    /**
     * 新建HttpProxyCacheServer
     */
    private HttpProxyCacheServer newProxy() {
        // Uses the library's default cache settings, with this application as the context.
        return new HttpProxyCacheServer(this);
    }
}
