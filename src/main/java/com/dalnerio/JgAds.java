/*
 * Holds the SDK's single process-wide instance, which keeps the init config, the application
 * context and the screen density captured at first init, and hands them to the rest of the SDK.
 * Only the first init call takes effect. It then starts AdConfigManager, or reports error -1016
 * through it when single-process mode runs outside the main process.
 */
package com.dalnerio;

import android.content.Context;

import com.dalnerio.ad.error.DalneRioError;
import com.dalnerio.core.config.AdConfigManager;
import com.dalnerio.config.DalneRioImageLoader;
import com.dalnerio.config.DalneRioInitConfig;
import com.dalnerio.listener.DalneRioInitListener;
import com.dalnerio.utils.DalneRioLogUtil;
import com.dalnerio.utils.DalneRioPackageUtil;

public class JgAds {

    private Context context;
    private DalneRioInitListener initListener;
    // 是否启用个性化广告
    private static boolean personalizedAds = true;
    private DalneRioInitConfig config;

    private boolean flutter;

    private float initiallyDensity;
    private int initiallyDensityDpi;

    public float getInitiallyDensity() {
        return initiallyDensity;
    }

    public int getInitiallyDensityDpi() {
        return initiallyDensityDpi;
    }

    private static volatile JgAds instance;

    /**
     * Double-checked locking; the volatile field lets other threads see only a fully built
     * instance.
     */
    public static JgAds getInstance() {
        if (instance == null) {
            synchronized (JgAds.class) {
                if (instance == null) {
                    instance = new JgAds();
                }
            }
        }
        return instance;
    }

    public void init(Context context, DalneRioInitConfig config, DalneRioInitListener listener){
        // The listener is stored before delegating, so it is readable through
        // getDalneRioInitListener while init runs. It is replaced even when a repeat init is
        // ignored.
        this.initListener = listener;
        init(context, config);
    }

    public static boolean isPersonalizedAds() {
        return personalizedAds;
    }

    public static void setPersonalizedAds(boolean personalizedAds) {
        JgAds.personalizedAds = personalizedAds;
    }

    public boolean isFlutter() {
        return flutter;
    }

    @Deprecated
    public void setFlutter() {
        DalneRioLogUtil.d("is flutter project");
        this.flutter = true;
    }

    /**
     * Returns false until init has stored a config.
     */
    public boolean isDebug(){
        return config != null && config.isDebug();
    }
    public boolean isGoogle(){
        return config != null && config.isGoogle();
    }

    public String getAppId(){
        return config==null?null:config.getAppId();
    }

    public Context getContext(){
        return context;
    }
    public DalneRioImageLoader getImageLoader(){
        return config==null?null:config.getDalneRioImageLoader();
    }
    public DalneRioInitListener getDalneRioInitListener(){
        return initListener;
    }

    // 仅首次调用生效；非多进程模式下只允许在主进程初始化
    public void init(Context context, DalneRioInitConfig config){
        // A non-null config doubles as the initialized flag, so later calls do nothing.
        if(this.config==null){
            // Runs before any field is set, so if it throws, nothing is stored and a later init
            // can try again.
            config.check();
            this.context = context.getApplicationContext();
            this.config = config;
            // Density comes from the caller's context, read once at first init.
            initiallyDensity = context.getResources().getDisplayMetrics().density;
            initiallyDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
            // Multiprocess mode skips the main-process check and initializes in any process.
            if(config.isMultiprocess()){
                AdConfigManager.getInstance().init();
            } else {
                if(DalneRioPackageUtil.isMainProcess(context)) {
                    AdConfigManager.getInstance().init();
                } else {
                    DalneRioError error = new DalneRioError(-1016, "SDK初始化必须在主进程");
                    AdConfigManager.getInstance().onInitError(error);
                }
            }
        }
    }

    public String getSdkVersion() {
        return "1.3.2.6";
    }

    public DalneRioInitConfig getConfig() {
        return this.config;
    }

    public int getDownloadTipType(){
        return this.config.getDownloadTipType();
    }
}
