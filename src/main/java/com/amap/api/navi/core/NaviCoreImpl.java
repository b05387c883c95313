/*
 * Implements NaviCoreApi as a facade that forwards navigation, route-planning, voice and listener
 * calls to an Ae8Control instance. An SdkLocation supplies positions, and an InnerVoiceEngine runs
 * alongside ae8Control for spoken prompts. The constructor loads the native library, reads remote
 * config flags, and builds and cross-wires these collaborators. If any step throws, later fields
 * stay null, which is why almost every method checks for null and falls back to a default.
 * Positions arrive either from SdkLocation through onLocationChanged or from the app through the
 * extra-GPS setters, and the useExtraGpsData flag picks one. destroy2 tears everything down and
 * nulls the collaborators, after which delegating calls do nothing.
 */
package com.amap.api.navi.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.BaseBundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.col._3nsl.AppInfoCollector;
import com.amap.api.col._3nsl.ComponentRegistry;
import com.amap.api.col._3nsl.ConfigReader;
import com.amap.api.col._3nsl.DeviceIdStore;
import com.amap.api.col._3nsl.DeviceUtil;
import com.amap.api.col._3nsl.ErrorReporter;
import com.amap.api.col._3nsl.InnerVoiceEngine;
import com.amap.api.col._3nsl.NativeLibLoader;
import com.amap.api.col._3nsl.PlatformConfig;
import com.amap.api.col._3nsl.ServiceManager;
import com.amap.api.col._3nsl.StartupModules;
import com.amap.api.col._3nsl.StatisticEvent;
import com.amap.api.col._3nsl.StatisticSender;
import com.amap.api.col._3nsl.TaskExecutor;
import com.amap.api.col._3nsl.ThrowableFormatter;
import com.amap.api.col._3nsl.TtsFlags;
import com.amap.api.col._3nsl.SdkConfig;
import com.amap.api.location.AMapLocation;
import com.amap.api.navi.AMapCalculateRouteListener;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviNetWorkProxy;
import com.amap.api.navi.AMapNaviParkLimitControl;
import com.amap.api.navi.AMapNaviRestrictAreaInfoListener;
import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.TTSPlayListener;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.AMapTravelInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.autonavi.ae.guide.SoundInfo;
import com.autonavi.amap.mapcore.MsgProcessor;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.AMapNaviLogger;
import com.autonavi.config.AMapBuildConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Most public methods wrap their body in a catch of Throwable and report through ErrorReporter, so
 * callers get a default (false, 0, -1 or null) instead of an exception. A handful of plain setters
 * and getters have no try block, and an exception from ae8Control reaches the caller there.
 */
public class NaviCoreImpl implements NaviCoreApi {

    /**
     * Core delegate, created in the constructor and set to null in destroy2. A null here means
     * either construction failed before this point or the instance has been destroyed.
     */
    private Ae8Control ae8Control;
    private Context context;
    /**
     * Internal location source. The constructor gives it references to this object and to
     * ae8Control before starting it; destroy2 stops, releases, destroys and nulls it.
     */
    private SdkLocation sdkLocation;
    /**
     * Guards startAimlessMode and stopAimlessMode against repeated calls. It is set only after
     * ae8Control was present to start the mode, and cleared only when ae8Control was present to
     * stop it.
     */
    private boolean aimlessModeActive = false;
    /**
     * Caches the one-time lookup for a "gps" provider in checkGpsStatus. Once this is true,
     * hasGpsProvider is reused without asking LocationManager again.
     */
    private boolean gpsProviderChecked = false;
    private boolean hasGpsProvider = false;
    /**
     * When true, positions reach ae8Control only through setExtraGPSData and setNewExtraGPSData,
     * and onLocationChanged ignores internal updates. setUseExtraGpsData also stops or starts
     * internal GPS to match.
     */
    private boolean useExtraGpsData = false;
    /**
     * Last mode passed to setBroadcastMode, returned as is by getBroadcastMode. It is stored
     * before forwarding, so it holds the request even if forwarding fails. Starts at 2.
     */
    private int broadcastMode = 2;
    /**
     * Added and removed as a navi listener in destroy2, started by startNavi, stopped by stopNavi
     * and destroyed in destroy2.
     */
    private AMapNaviParkLimitControl parkLimitControl;
    private boolean parkLimitEnabled = false;
    /**
     * Built from the application context and ae8Control. getNaviSetting hands it out unchanged,
     * and destroy2 destroys it.
     */
    private NaviSetting naviSetting;
    /**
     * When present, voice calls go to it as well as to ae8Control, and isVoicePlaying and
     * getBroadcastState consult it first.
     */
    private InnerVoiceEngine innerVoice;

    /**
     * Runs the whole startup inside one try block. A failure at any step is printed and reported,
     * and the object is left partly built with the remaining fields null rather than throwing to
     * the caller.
     */
    public NaviCoreImpl(Context ctx) {
        try {
            PlatformConfig.setEnabled(false);

            SdkInitializer.init(ctx);
            ctx.getApplicationContext();
            // Sets a fresh session id before the collaborators below are created. destroy2 repeats
            // this, so each teardown is followed by a new session id.
            initDeviceUuid(ctx);
            // Only the application context is kept, so the instance does not hold on to an
            // Activity passed in as ctx.
            this.context = ctx.getApplicationContext();
            AppInfoCollector.collect(this.context);

            // Runs before any collaborator below is created. Failures inside it are reported there
            // and do not abort the constructor.
            loadNativeLibrary(this.context);

            // 云控开关
            AMapNaviCoreManager.setCustomCloudControlEnable(SdkConfig.CUSTOM_CLOUD_CONTROL_ENABLED);

            NaviLogger.init(this.context);

            ServiceManager.getInstance().init(this.context);
            StartupModules.initStorage(this.context);

            ComponentRegistry.register(this.context);

            // SdkLocation is wired to both this object and ae8Control, and ae8Control back to it,
            // before any location work starts. A one-shot fix is requested first, then continuous
            // updates are started.
            ae8Control = new Ae8Control(this.context);
            sdkLocation = new SdkLocation(this.context);
            sdkLocation.setNaviCore(this);
            sdkLocation.setAe8Control(ae8Control);
            sdkLocation.startLocationOnce();
            sdkLocation.start();
            ae8Control.setSdkLocation(sdkLocation);
            // Gets this instance so the park-limit control can call back into the core.
            parkLimitControl = new AMapNaviParkLimitControl(this);

            // Has its own try block, so a failure in the optimal-route core is only logged and the
            // remaining configuration still runs.
            try {
                OptimalRouteCore.getInstance().init(this, ctx.getApplicationContext());
            } catch (Throwable throwable) {
                NaviLogger.log("Optimal setAMapNaviCore error");
            }

            // 初始化设置
            boolean gridSpeakable = ConfigReader.getBoolean(ctx, "request_grid_cross_able", true);
            // Each flag is read with a default that applies when the config lacks the key. The
            // route-distance limits pair the ride, walk and truck keys with ids 1, 2 and 5, with
            // default maxima of 1200, 100 and 5000.
            boolean bikeLimitable = ConfigReader.getBoolean(ctx, "route_dis_limit_ride_able", true);
            boolean walkLimitable = ConfigReader.getBoolean(ctx, "route_dis_limit_walk_able", true);
            boolean truckLimitable = ConfigReader.getBoolean(ctx, "route_dis_limit_truck_able", true);
            int bikeLimitMax = ConfigReader.getInt(ctx, "route_dis_limit_ride_max", 1200);
            int walkLimitMax = ConfigReader.getInt(ctx, "route_dis_limit_walk_max", 100);
            int truckLimitMax = ConfigReader.getInt(ctx, "route_dis_limit_truck_max", 5000);

            ae8Control.setGridCrossRequestEnabled(gridSpeakable);
            ae8Control.setRouteDistanceLimit(1, bikeLimitable, bikeLimitMax);
            ae8Control.setRouteDistanceLimit(2, walkLimitable, walkLimitMax);
            ae8Control.setRouteDistanceLimit(5, truckLimitable, truckLimitMax);

            // The flag read under pos_custom_config_able goes straight to setSoundMute; with no
            // config entry it is true.
            boolean voiceMuteable = ConfigReader.getBoolean(ctx, "pos_custom_config_able", true);
            ae8Control.setSoundMute(voiceMuteable);

            // 地图定位使用选项设置
            boolean enableYawOpt = ConfigReader.getBoolean(ctx, "pos_yaw_opt_able", false);
            // Nine positioning options are read, all off by default except the network-locate
            // fallback. They are passed in one call in the fixed parameter order of
            // setPositionOptions.
            boolean enableRouteTileDownload = ConfigReader.getBoolean(ctx, "pos_routingtiles_download_able", false);
            boolean enableFallBackGoodCTyLocation = ConfigReader.getBoolean(ctx, "car_network_locate_able", true);
            boolean enableNetworkOpt = ConfigReader.getBoolean(ctx, "pos_network_opt_able", false);
            boolean enableSnrTileDownload = ConfigReader.getBoolean(ctx, "pos_snr_download_able", false);
            boolean enableBeltwayTileDownload = ConfigReader.getBoolean(ctx, "pos_beltway_download_able", false);
            boolean enableSimpleLog = ConfigReader.getBoolean(ctx, "pos_simple_log_able", false);
            boolean enableDetailWriteLog = ConfigReader.getBoolean(ctx, "pos_detail_log_write_able", false);
            boolean enableDetailUploadLog = ConfigReader.getBoolean(ctx, "pos_detail_log_upload_able", false);
            ae8Control.setPositionOptions(
                    enableYawOpt, enableRouteTileDownload,
                    enableFallBackGoodCTyLocation, enableNetworkOpt,
                    enableSnrTileDownload, enableBeltwayTileDownload,
                    enableSimpleLog, enableDetailWriteLog, enableDetailUploadLog);

            // Created after ae8Control has been configured, because it is given that instance.
            naviSetting = new NaviSetting(this.context, ae8Control);

            // 创建TTS播报代理
            innerVoice = InnerVoiceEngine.create(ctx);
            // The TTS engine starts right away; startSpeak and stopSpeak later resume and pause
            // it.
            innerVoice.start();

            // 设置Support对象
            AMapNaviSupport.mAMapNaviCore = this;

            // These StartupModules steps run only after the core instance has been published
            // above.
            StartupModules.initNetwork(ctx);
            StartupModules.initTracking(ctx);
            StartupModules.initCache(ctx);

            // Sends an init statistic whose data is a JSON string with the device id, a fixed
            // non-overseas flag, a type and a version.
            StatisticEvent naviInitEvent = new StatisticEvent(this.context, "navi", "11.2.100", "Navi-Init-Android");
            JSONObject initData = new JSONObject();
            initData.put("adiu", DeviceUtil.getDeviceId(this.context));
            initData.put("isOverSea", "0");
            initData.put("type", "foundation");
            initData.put("version", "11.2.100");
            naviInitEvent.setData(initData.toString());
            StatisticSender.send(naviInitEvent, this.context);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "init");
        }
    }

    /**
     * Single entry point that hands a position to ae8Control. The internal location callback and
     * both external GPS setters end here. It logs entry, forwarding and drops, so a missing
     * ae8Control shows up in the log.
     */
    private void setLocation(int locationSource, AMapLocation location) {
        try {
            NaviLogger.log("AMapNaviCore", "action:setLocation enter"
                    + ", type=" + locationSource
                    + ", ae8ControlNull=" + (ae8Control == null)
                    + ", " + describeLocation(location));
            // Dereferences location, so a null position throws here and is reported through the
            // catch block instead of reaching ae8Control.
            location.toString();
            if (ae8Control != null) {
                NaviLogger.log("AMapNaviCore",
                        "action:setLocation call setSharedGpsInfo, type=" + locationSource);
                ae8Control.setLocation(locationSource, location);
            } else {
                NaviLogger.log("AMapNaviCore",
                        "action:setLocation dropped, ae8Control is null"
                        + ", type=" + locationSource);
            }
        } catch (Throwable e) {
            NaviLogger.log("AMapNaviCore setLocation ## Throwable getError : " + ThrowableFormatter.format(e));
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "setLocation");
        }
    }

    /**
     * Decides whether GPS counts as open and posts the result as message 35 to NaviHandler. It is
     * called by startNavi and startNaviWithPath for joinNaviMode 1 when external data is off.
     */
    private void checkGpsStatus() {
        try {
            // "location" is the value of Context.LOCATION_SERVICE.
            LocationManager locManager = (LocationManager) this.context.getSystemService("location");
            boolean gpsAvailable = false;
            // If getAllProviders throws, gpsProviderChecked stays false, so the next call retries
            // and this call treats GPS as unavailable.
            try {
                if (gpsProviderChecked) {
                    gpsAvailable = hasGpsProvider;
                } else {
                    List<String> providers = locManager.getAllProviders();
                    hasGpsProvider = providers != null && providers.contains("gps");
                    gpsAvailable = hasGpsProvider;
                    gpsProviderChecked = true;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // Reads the system location mode, defaulting to 0 when unset. In the platform's scheme
            // 1 is sensors only and 3 is high accuracy. For example, mode 3 with a gps provider
            // posts true, while mode 2 posts false even when a gps provider exists.
            int locationMode = Settings.Secure.getInt(
                    this.context.getContentResolver(), "location_mode", 0);
            // location modes 0 and 2 never count as GPS being open
            boolean gpsOpenFlag = locationMode != 0 && locationMode != 2 ? gpsAvailable : false;

            NaviHandler
                    .getInstance()
                    .obtainMessage(35, Boolean.valueOf(gpsOpenFlag))
                    .sendToTarget();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "onGpsCheck");
        }
    }

    /**
     * Returns false only when the request throws. A null sdkLocation, as after destroy2, still
     * returns true without requesting anything.
     */
    @Override
    public boolean startLocationOnceForRoutePlan() {
        try {
            NaviLogger.log("AMapNaviCore", "action:startLocationOnceForRoutePlan"
                    + ", sdkLocationNull=" + (sdkLocation == null));
            if (sdkLocation != null) {
                sdkLocation.startLocationOnce();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "startLocationOnceForRoutePlan");
            return false;
        }
        return true;
    }

    /**
     * Resumes both voice paths, the inner engine and ae8Control. setBroadcastMode calls this for
     * every mode except 3.
     */
    @Override
    public void startSpeak() {
        try {
            if (innerVoice != null) {
                innerVoice.resume();
            }
            if (ae8Control != null) {
                ae8Control.startSpeak();
            }
            NaviLogger.log("AMapNaviCore", "startSpeak");
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNavi", "startSpeak");
        }
    }

    /**
     * Does nothing unless an earlier startAimlessMode took effect. If ae8Control is gone the flag
     * stays set, so a later startAimlessMode is still refused.
     */
    @Override
    public void stopAimlessMode() {
        try {
            if (!aimlessModeActive) {
                return;
            }
            if (ae8Control != null) {
                ae8Control.stopAimlessMode();
                aimlessModeActive = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "stopAimlessMode");
        }
    }

    /**
     * Same contract as startGPS: true unless stopping throws, including when sdkLocation is null.
     * setUseExtraGpsData(true) and stopNavi call it.
     */
    @Override
    public boolean stopGPS() {
        try {
            NaviLogger.log("AMapNaviCore", "action:stopGPS"
                    + ", sdkLocationNull=" + (sdkLocation == null));
            if (sdkLocation != null) {
                sdkLocation.stop();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "stopGPS");
            return false;
        }
        return true;
    }

    /**
     * GPS is stopped only when ae8Control reports a running navigation, and that state is read
     * before ae8Control.stopNavi is called. The park-limit control is stopped last.
     */
    @Override
    public void stopNavi() {
        try {
            NaviLogger.log("AMapNaviCore", "action:stopNavi");
            boolean naviRunning = false;
            if (ae8Control != null) {
                naviRunning = ae8Control.isNaviRunning();
            }
            if (naviRunning) {
                stopGPS();
            }
            if (ae8Control != null) {
                ae8Control.stopNavi();
            }
            if (parkLimitControl != null) {
                parkLimitControl.stopNavi();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "stopNavi");
        }
    }

    /**
     * Pauses both voice paths. setBroadcastMode calls it for mode 3.
     */
    @Override
    public void stopSpeak() {
        try {
            if (innerVoice != null) {
                innerVoice.pause();
            }
            if (ae8Control != null) {
                ae8Control.stopSpeak();
            }
            NaviLogger.log("AMapNaviCore", "stopSpeak");
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNavi", "stopSpeak");
        }
    }

    /**
     * Same as setSwitchParallelRoad with mode 1, reported under a different tag.
     */
    @Override
    public void switchToParallelRoad() {
        try {
            if (ae8Control != null) {
                ae8Control.switchParallelRoad(1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "switchParallelRoad");
        }
    }

    /**
     * Tears down in order: location stops before ae8Control is destroyed, then voice, the shared
     * last location, the static TTS flags, logging, the support singleton, the session id and the
     * optimal-route core. After it returns, ae8Control and sdkLocation are null and delegating
     * methods fall back to their defaults.
     */
    @Override
    public void destroy2() {
        try {
            // With the flag cleared here, the else branch below runs: check status is switched off
            // and the control is removed as a navi listener.
            parkLimitEnabled = false;
            if (ae8Control != null) {
                ae8Control.setParkLimitCheckEnabled(false);
            }
            if (parkLimitControl != null) {
                if (parkLimitEnabled) {
                    parkLimitControl.updateCheckStatus(false);
                    addAMapNaviListener(parkLimitControl);
                } else {
                    parkLimitControl.updateCheckStatus(false);
                    removeAMapNaviListener(parkLimitControl);
                }
            }
            if (sdkLocation != null) {
                sdkLocation.stop();
                sdkLocation.release();
                sdkLocation.destroy();
                // Nulled so later location calls see no source and skip their work.
                sdkLocation = null;
            }
            if (parkLimitControl != null) {
                removeAMapNaviListener(parkLimitControl);
                parkLimitControl.destroy();
            }
            if (ae8Control != null) {
                ae8Control.destroy();
                // From here on, getNaviType returns -1 and the delegating getters return their
                // defaults.
                ae8Control = null;
            }
            if (innerVoice != null) {
                innerVoice.destroy();
            }
            // Clears the shared last-location cache.
            LastLocationStore.update((AMapNaviLocation) null);
            naviSetting.destroy();
            // These static flags outlive the instance, so they are reset here. setUseInnerVoice
            // sets the last two.
            TtsFlags.guideRunning = false;
            TtsFlags.routeRunning = false;
            TtsFlags.internalTts = false;
            TtsFlags.callbackText = false;
            NaviLogger.release();
            AMapNaviSupport.getInstance(this.context).destroy();
            // Generates another session id for whatever uses the device id store next.
            initDeviceUuid(this.context);
            AMapNaviLogger.destroy();
            OptimalRouteCore.getInstance().destroy();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "destroy");
        }
    }

    /**
     * Switches the location source. True stops internal GPS, so only app-supplied positions reach
     * ae8Control. False restarts internal GPS, and the external setters then drop their input.
     */
    @Override
    public void setUseExtraGpsData(boolean useExtraMode) {
        try {
            // The flag is logged as 1 or 0.
            NaviLogger.log("AMapNaviCore", "enableExternalLocation:" + (useExtraMode ? 1 : 0));
            useExtraGpsData = useExtraMode;
            if (useExtraMode) {
                stopGPS();
            } else {
                startGPS();
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNavi", "setIsUseExtraGPSData");
        }
    }

    /**
     * Mode 3 silences both voice paths and reports success without asking ae8Control. Any other
     * mode resumes speech and returns ae8Control's answer. The result is false when ae8Control is
     * null or a call throws. For example, mode 3 returns true and getBroadcastMode then returns 3;
     * mode 2 without ae8Control returns false but still stores 2.
     */
    @Override
    public boolean setBroadcastMode(int mode) {
        try {
            broadcastMode = mode;
            if (mode == 3) {
                stopSpeak();
                return true;
            } else {
                startSpeak();
                if (ae8Control != null) {
                    return ae8Control.setBroadcastMode(mode);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "setBroadcastMode");
        }
        return false;
    }

    @Override
    public void setMultipleRouteNaviMode(boolean enable) {
        try {
            if (ae8Control != null) {
                ae8Control.setMultipleRouteNaviMode(enable);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNaviCore", "setMultipleRouteNaviMode");
        }
    }

    /**
     * Null when ae8Control is missing or the call throws.
     */
    @Override
    public NaviPath getInnerNaviPath() {
        try {
            if (ae8Control != null) {
                return ae8Control.getInnerNaviPath();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "getInnerNaviPath");
        }
        return null;
    }

    /**
     * The speed is passed on without range checks.
     */
    @Override
    public void setEmulatorNaviSpeed(int speed) {
        try {
            if (ae8Control != null) {
                ae8Control.setEmulatorNaviSpeed(speed);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "setEmulatorNaviSpeed");
        }
    }

    /**
     * The inner engine takes precedence: when it exists, its answer is returned and ae8Control is
     * not asked.
     */
    @Override
    public boolean isVoicePlaying() {
        if (innerVoice != null) {
            return innerVoice.isPlaying();
        }
        if (ae8Control != null) {
            return ae8Control.isVoicePlaying();
        }
        return false;
    }

    /**
     * Accepts range types 1 to 3 and ignores calls while already active, so 0 or 4 returns at
     * once. Internal GPS is started along with the mode. The active flag is set only if ae8Control
     * was present to start it.
     */
    @Override
    public void startAimlessMode(int rangeType) {
        try {
            if (rangeType < 1 || rangeType > 3 || aimlessModeActive) {
                return;
            }
            if (ae8Control != null) {
                ae8Control.startAimlessMode(rangeType);
                startGPS();
                aimlessModeActive = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "startAimlessMode");
        }
    }

    /**
     * Refuses to start unless getNaviType reports -1. For joinNaviMode 1 with external data off,
     * GPS status is checked and internal GPS started before ae8Control.startNavi. The log shows
     * joinNaviMode minus 1, so mode 1 logs as type 0. The O004 statistic with the current duration
     * is sent and the park-limit control started whatever ae8Control returned; that return value
     * is the result.
     */
    @Override
    public boolean startNavi(int joinNaviMode) {
        boolean handled = false;
        try {
            // getNaviType also returns -1 when ae8Control is null.
            if (-1 != getNaviType()) {
                return false;
            }
            if (1 == joinNaviMode) {
                if (!useExtraGpsData) {
                    // The status check runs before GPS is started, so the posted flag reflects the
                    // settings at the moment navigation begins.
                    checkGpsStatus();
                    startGPS();
                }
            }
            NaviLogger.log("AMapNaviCore", "action:startNavi , type:" + (joinNaviMode - 1));
            handled = ae8Control.startNavi(joinNaviMode);
            StatisticEvent event = new StatisticEvent(this.context, "navi", "11.2.100", "O004");
            JSONObject eventData = new JSONObject();
            eventData.put("param_long_second", String.valueOf(getNaviDuration()));
            event.setData(eventData.toString());
            StatisticSender.send(event, this.context);
            if (parkLimitControl != null) {
                parkLimitControl.startNavi();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "startNavi");
        }
        return handled;
    }

    /**
     * Null when ae8Control is missing or the call throws.
     */
    @Override
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        try {
            if (ae8Control != null) {
                return ae8Control.getNaviPaths();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "getNaviPaths");
        }
        return null;
    }

    /**
     * May be null if the constructor failed before creating it.
     */
    @Override
    public NaviSetting getNaviSetting() {
        return naviSetting;
    }

    /**
     * -1 means both "no ae8Control" and whatever ae8Control reports as -1. startNavi and
     * startNaviWithPath read it as permission to start.
     */
    @Override
    public int getNaviType() {
        if (ae8Control != null) {
            return ae8Control.getNaviType();
        }
        return -1;
    }

    /**
     * This and the neighbouring string getters return null without ae8Control and have no try
     * block.
     */
    @Override
    public String getRouteId() {
        if (ae8Control != null) {
            return ae8Control.getRouteId();
        }
        return null;
    }

    @Override
    public String getRouteInfo() {
        if (ae8Control != null) {
            return ae8Control.getRouteInfo();
        }
        return null;
    }

    @Override
    public String getNaviGuideText() {
        if (ae8Control != null) {
            return ae8Control.getNaviGuideText();
        }
        return null;
    }

    @Override
    public String getNaviRouteSummary() {
        if (ae8Control != null) {
            return ae8Control.getNaviRouteSummary();
        }
        return null;
    }

    @Override
    public String getNaviRouteDetail() {
        if (ae8Control != null) {
            return ae8Control.getNaviRouteDetail();
        }
        return null;
    }

    /**
     * Failures are swallowed without reporting and give null.
     */
    @Override
    public AMapTravelInfo getNaviTravelInfo() {
        try {
            if (ae8Control != null) {
                return ae8Control.getNaviTravelInfo();
            }
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * stopNavi reads this state to decide whether to stop GPS.
     */
    @Override
    public boolean isNaviRunning() {
        if (ae8Control != null) {
            return ae8Control.isNaviRunning();
        }
        return false;
    }

    @Override
    public void pauseNavi() {
        try {
            if (ae8Control != null) {
                ae8Control.pauseNavi();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "pauseNavi");
        }
    }

    /**
     * False when ae8Control is missing or the call throws.
     */
    @Override
    public boolean readNaviInfo() {
        try {
            if (ae8Control != null) {
                return ae8Control.readNaviInfo();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "readNaviInfo");
        }
        return false;
    }

    /**
     * Catches Exception rather than Throwable and does not report, so Errors thrown by ae8Control
     * reach the caller. Several setters below follow the same pattern.
     */
    @Override
    public void refreshNaviInfo() {
        try {
            if (ae8Control != null) {
                ae8Control.refreshNaviInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void resumeNavi() {
        try {
            if (ae8Control != null) {
                ae8Control.resumeNavi();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "resumeNavi");
        }
    }

    /**
     * True unless starting throws; with sdkLocation null nothing starts but true is still
     * returned. Called by startNavi, startNaviWithPath, startAimlessMode and
     * setUseExtraGpsData(false).
     */
    @Override
    public boolean startGPS() {
        try {
            NaviLogger.log("AMapNaviCore", "action:startGPS"
                    + ", sdkLocationNull=" + (sdkLocation == null));
            if (sdkLocation != null) {
                sdkLocation.startGps();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "startGPS");
            return false;
        }
        return true;
    }

    /**
     * -1 without ae8Control. This value is what the O004 statistic records.
     */
    @Override
    public int getNaviDuration() {
        if (ae8Control != null) {
            return ae8Control.getNaviDuration();
        }
        return -1;
    }

    @Override
    public void setNaviSpeakEnabled(boolean enable) {
        try {
            if (ae8Control != null) {
                ae8Control.setNaviSpeakEnabled(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the same volume on both voice paths. There is no try block, so an exception from either
     * reaches the caller.
     */
    @Override
    public void setVoiceVolume(int volume) {
        if (innerVoice != null) {
            innerVoice.setVolume(volume);
        }
        if (ae8Control != null) {
            ae8Control.setVoiceVolume(volume);
        }
    }

    @Override
    public void setReserved(boolean reserved) {
    }

    @Override
    public void setAutoZoomEnabled(boolean enable) {
        try {
            if (ae8Control != null) {
                ae8Control.setAutoZoomEnabled(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isUseExtraGpsData() {
        return useExtraGpsData;
    }

    @Override
    public void setSwitchParallelRoad(int mode) {
        try {
            if (ae8Control != null) {
                ae8Control.switchParallelRoad(mode);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "switchParallelRoad");
        }
    }

    @Override
    public void setTtsConfig(String config) {
        try {
            if (ae8Control != null) {
                ae8Control.setTtsConfig(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The plain setters from here to setNightMode have no try block and forward their value
     * unchanged, doing nothing without ae8Control.
     */
    @Override
    public void setStyleFile(String styleFile) {
        if (ae8Control != null) {
            ae8Control.setStyleFile(styleFile);
        }
    }

    @Override
    public void setVehicleId(String vehicleId) {
        if (ae8Control != null) {
            ae8Control.setVehicleId(vehicleId);
        }
    }

    @Override
    public void setMapStyle(String mapStyle) {
        try {
            if (ae8Control != null) {
                ae8Control.setMapStyle(mapStyle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLightBarMode(int mode) {
        try {
            if (ae8Control != null) {
                ae8Control.setLightBarMode(mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setExtraData(String extra) {
        if (ae8Control != null) {
            ae8Control.setExtraData(extra);
        }
    }

    @Override
    public void setTrafficEnabled(boolean needTraffic) {
        if (ae8Control != null) {
            ae8Control.setTrafficEnabled(needTraffic);
        }
    }

    @Override
    public void setTruckMultipleRouteNaviMode(boolean enable) {
        try {
            if (ae8Control != null) {
                ae8Control.setTruckMultipleRouteNaviMode(enable);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapNaviCore", "setTruckMultipleRouteNaviMode");
        }
    }

    @Override
    public void setOverviewMode(int mode) {
        if (ae8Control != null) {
            ae8Control.setOverviewMode(mode);
        }
    }

    @Override
    public void setNightMode(boolean enable) {
        if (ae8Control != null) {
            ae8Control.setNightMode(enable);
        }
    }

    /**
     * Takes a position that is already an AMapLocation. Null input, and any call made while
     * external data mode is off, is dropped silently.
     */
    @Override
    public void setNewExtraGPSData(int locationSource, AMapLocation location) {
        try {
            if (location == null) {
                return;
            }
            if (useExtraGpsData) {
                setLocation(locationSource, location);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "setNewExtraGPSData");
        }
    }

    @Override
    public List<AMapNaviGuide> getNaviGuideList() {
        try {
            if (ae8Control != null) {
                return ae8Control.getNaviGuideList();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "getNaviGuideList");
        }
        return null;
    }

    @Override
    public void setNetworkProxy(AMapNaviNetWorkProxy proxy) {
        if (ae8Control != null) {
            ae8Control.setNetworkProxy(proxy);
        }
    }

    /**
     * Prefers the inner engine when it exists and returns 0 when neither path is available.
     */
    @Override
    public int getBroadcastState() {
        if (innerVoice != null) {
            return innerVoice.getVolume();
        }
        if (ae8Control != null) {
            return ae8Control.getBroadcastState();
        }
        return 0;
    }

    @Override
    public void setRoutePlanSource(String src) {
        try {
            if (ae8Control != null) {
                ae8Control.setRoutePlanSource(src);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False when ae8Control is missing or the call throws.
     */
    @Override
    public boolean selectRouteId(int routeId) {
        try {
            if (ae8Control != null) {
                return ae8Control.selectRouteId(routeId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "selectRouteId");
        }
        return false;
    }

    /**
     * Failures are swallowed without reporting and give null.
     */
    @Override
    public AMapCarInfo getCarInfo() {
        try {
            if (ae8Control != null) {
                return ae8Control.getCarInfo();
            }
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * Walk route to a destination only. Walk methods pass route type 3 to ae8Control, ride methods
     * 2 and electric-bike methods 4. Returns ae8Control's int, or 0 when it is null or the call
     * throws.
     */
    @Override
    public int calculateWalkRoute5(NaviLatLng end) {
        try {
            NaviLogger.log("AMapNaviCore", "action:calculateWalkRoute(NaviLatLng to)");
            if (ae8Control != null) {
                return ae8Control.calculateRoute(end, 3);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateWalkRoute");
        }
        return 0;
    }

    /**
     * Like calculateWalkRoute5, but with an explicit start point.
     */
    @Override
    public int calculateWalkRoute4(NaviLatLng start, NaviLatLng end) {
        try {
            NaviLogger.log("AMapNaviCore", "action:calculateWalkRoute(NaviLatLng from, NaviLatLng to)");
            if (ae8Control != null) {
                return ae8Control.calculateRoute(start, end, 3);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateWalkRoute");
        }
        return 0;
    }

    /**
     * The single-destination POI form passes null as the way points to the shared calculateRoute.
     * A null strategy throws on getValue, is reported and gives false.
     */
    @Override
    public boolean calculateWalkRoute2(NaviPoi startPoi, NaviPoi endPoi, TravelStrategy strategy) {
        try {
            NaviLogger.log("AMapNaviCore",
                    "action:calculateWalkRoute(NaviPoi fromPoi, NaviPoi toPoi, TravelStrategy strategy)");
            if (ae8Control != null) {
                return ae8Control.calculateRoute(startPoi, null, endPoi, strategy.getValue(), 3);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateWalkRoute POI");
        }
        return false;
    }

    /**
     * The way-point list is handed to ae8Control unchanged.
     */
    @Override
    public boolean calculateWalkRoute3(NaviPoi startPoi, List<NaviPoi> wayPoints, NaviPoi endPoi, TravelStrategy strategy) {
        try {
            NaviLogger.log("AMapNaviCore",
                    "action:calculateWalkRoute(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy strategy)");
            if (ae8Control != null) {
                return ae8Control.calculateRoute(startPoi, wayPoints, endPoi, strategy.getValue(), 3);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateWalkRoute POI");
        }
        return false;
    }

    /**
     * Null when ae8Control is missing or the call throws. getTrafficStatuses reads the same path.
     */
    @Override
    public AMapNaviPath getNaviPath() {
        try {
            if (ae8Control != null) {
                return ae8Control.getNaviPath();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "getNaviPath");
        }
        return null;
    }

    @Override
    public void setDynamicRoute(boolean dynamic) {
        try {
            if (ae8Control != null) {
                ae8Control.setDynamicRoute(dynamic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Also used by destroy2 for the park-limit control and by setUseInnerVoice for the voice
     * engine.
     */
    @Override
    public void removeAMapNaviListener(AMapNaviListener listener) {
        try {
            if (ae8Control != null) {
                ae8Control.removeAMapNaviListener(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "removeAMapNaviListener");
        }
    }

    /**
     * The interval is logged and passed on unchanged. A failure is reported under the same
     * "startGPS" tag as startGPS.
     */
    @Override
    public boolean startGPSWithInterval(long interval) {
        try {
            NaviLogger.log("AMapNaviCore", "action:startGPSWithInterval"
                    + ", time=" + interval
                    + ", sdkLocationNull=" + (sdkLocation == null));
            if (sdkLocation != null) {
                sdkLocation.startGpsWithInterval(interval);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "startGPS");
            return false;
        }
        return true;
    }

    /**
     * Returns the stored request, not a value read back from ae8Control.
     */
    @Override
    public int getBroadcastMode() {
        return broadcastMode;
    }

    /**
     * False when ae8Control is missing or the call throws.
     */
    @Override
    public boolean readTrafficInfo(int id) {
        try {
            if (ae8Control != null) {
                return ae8Control.readTrafficInfo(id);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "readTrafficInfo");
        }
        return false;
    }

    /**
     * Returns true as soon as ae8Control has been handed the route bytes, whatever it then does
     * with them. There is no try block, so exceptions propagate.
     */
    @Override
    public boolean startRouteWithBytes(byte[] routeBytes, NaviPoi startPoi, NaviPoi endPoi,
            List<NaviPoi> wayPoints, int strategy) {
        if (ae8Control != null) {
            ae8Control.startRouteWithBytes(routeBytes, startPoi, endPoi, wayPoints, strategy);
            return true;
        }
        return false;
    }

    @Override
    public void removeParallelRoadListener(ParallelRoadListener listener) {
        try {
            if (ae8Control != null) {
                ae8Control.removeParallelRoadListener(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "removeParallelRoadListener");
        }
    }

    /**
     * Returns ae8Control's own result; false when ae8Control is null. There is no try block.
     */
    @Override
    public boolean pushRouteGuideWithData(JSONObject routeData, NaviPoi startPoi, NaviPoi endPoi,
            List<NaviPoi> wayPoints, int strategy, AMapCalculateRouteListener listener) {
        if (ae8Control != null) {
            NaviLogger.log("AMapNaviCore", "pushRouteGuideWithData");
            return ae8Control.pushRouteGuideWithData(routeData, startPoi, endPoi, wayPoints, strategy, listener);
        }
        return false;
    }

    /**
     * Runs the calculation as an IndependentRouteTask on TaskExecutor and returns true once it is
     * queued; the listener goes to the task. A start counts as absent when the POI is null, or
     * when its coordinate is null and its POI id is empty; the task then gets startAbsentEnabled
     * true.
     */
    @Override
    public boolean independentCalculateRoute(NaviPoi startPoi, NaviPoi endPoi, List<NaviPoi> wayPoints,
            int strategy, int routeType, AMapNaviIndependentRouteListener listener, IndependentRouteParams params) {
        if (ae8Control != null) {
            boolean startAbsentEnabled = false;
            if (startPoi == null || (startPoi.getCoordinate() == null && TextUtils.isEmpty(startPoi.getPoiId()))) {
                NaviLogger.log("Ae8Control", "action:independentCalculateRoute ## Invalid starting point, startABsentEnable is true , fromPoi: " + startPoi);
                startAbsentEnabled = true;
            }
            TaskExecutor.getInstance().execute(new IndependentRouteTask(
                    ae8Control, startPoi, endPoi, wayPoints, listener,
                    startAbsentEnabled, strategy, params, routeType));
            return true;
        }
        return false;
    }

    @Override
    public void removeAimlessModeListener(AimlessModeListener listener) {
        try {
            if (ae8Control != null) {
                ae8Control.removeAimlessModeListener(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "removeAimlessModeListener");
        }
    }

    /**
     * Removes the listener from both voice paths, mirroring addTTSPlayListener.
     */
    @Override
    public void removeTTSPlayListener(TTSPlayListener listener) {
        try {
            if (innerVoice != null) {
                innerVoice.removeListener(listener);
            }
            if (ae8Control != null) {
                ae8Control.removeTTSPlayListener(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "removeTTSPlayListener");
        }
    }

    /**
     * Errors are reported but not printed.
     */
    @Override
    public void selectMainPathID(long pathId) {
        try {
            if (ae8Control != null) {
                ae8Control.selectMainPathID(pathId);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNaviCore", "selectMainPathID");
        }
    }

    /**
     * Needs both ae8Control and a non-null path. The query runs as a RestrictAreaTask on
     * TaskExecutor, and true means only that it was queued.
     */
    @Override
    public boolean queryRestrictArea(AMapNaviPath naviPath, AMapNaviRestrictAreaInfoListener listener) {
        if (ae8Control != null && naviPath != null) {
            TaskExecutor.getInstance().execute(new RestrictAreaTask(ae8Control, naviPath, listener));
            return true;
        }
        return false;
    }

    /**
     * Custom TTS is gated by the config key tts_custom_able, default true; when it is off, nothing
     * plays and false is returned. The text is wrapped in a SoundInfo with type -200 and uId 0.
     * Priority is 1 only when the caller forces play and tts_custom_forcible (default true) allows
     * it, otherwise -2. For example, forcePlay true with forcible false gives -2.
     */
    @Override
    public boolean playTTS(String text, boolean forcePlay) {
        try {
            boolean ttsCustomAble = ConfigReader.getBoolean(this.context, "tts_custom_able", true);
            if (!ttsCustomAble)
                return false;
            boolean ttsCustomForcible = ConfigReader.getBoolean(this.context, "tts_custom_forcible", true);
            SoundInfo info = new SoundInfo();
            info.text = text;
            info.type = -200;
            if (forcePlay && ttsCustomForcible) {
                info.priority = 1;
            } else {
                info.priority = -2;
            }
            info.uId = 0;
            // True means ae8Control received the request, not that it was spoken.
            if (ae8Control != null) {
                ae8Control.playTTS(info);
                return true;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "playTTS");
        }
        return false;
    }

    /**
     * Without ae8Control the listener is not kept anywhere, so listeners added after destroy2 are
     * lost.
     */
    @Override
    public void addNaviEventListener(NaviEventListener listener) {
        if (ae8Control != null) {
            ae8Control.addNaviEventListener(listener);
        }
    }

    @Override
    public void sendCustomEvent(int id, String eventName, Map<String, String> extraData) {
        if (ae8Control != null) {
            ae8Control.sendCustomEvent(id, eventName, extraData);
        }
    }

    @Override
    public void sendCustomEvent(int id, String eventName, String extraKey, String extraValue) {
        if (ae8Control != null) {
            ae8Control.sendCustomEvent(id, eventName, extraKey, extraValue);
        }
    }

    /**
     * Returns ae8Control's answer, or false without it.
     */
    @Override
    public boolean setCustomFlag(int id, String key, String value) {
        if (ae8Control != null) {
            return ae8Control.setCustomFlag(id, key, value);
        }
        return false;
    }

    @Override
    public void setAppCode(String code) {
        if (ae8Control != null) {
            ae8Control.setAppCode(code);
        }
    }

    /**
     * Same guard and GPS preparation as startNavi, but starts from a given route group. It also
     * sends the O004 statistic; unlike startNavi, it does not call parkLimitControl.startNavi.
     */
    @Override
    public boolean startNaviWithPath(int joinNaviMode, AMapNaviPathGroup routeGroup) {
        boolean result = false;
        try {
            if (-1 != getNaviType()) {
                return false;
            }
            if (joinNaviMode == 1) {
                if (!useExtraGpsData) {
                    checkGpsStatus();
                    startGPS();
                }
            }
            NaviLogger.log("AMapNaviCore", "action:startNaviWithPath"
                    + ",type:" + (joinNaviMode - 1));
            result = ae8Control.startNaviWithPath(joinNaviMode, routeGroup);
            StatisticEvent evt = new StatisticEvent(this.context, "navi", "11.2.100", "O004");
            JSONObject evtData = new JSONObject();
            evtData.put("param_long_second", String.valueOf(getNaviDuration()));
            evt.setData(evtData.toString());
            StatisticSender.send(evt, this.context);
            return result;
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "startNaviWithPath");
        }
        return result;
    }

    @Override
    public void removeNaviEventListener(NaviEventListener listener) {
        if (ae8Control != null) {
            ae8Control.removeNaviEventListener(listener);
        }
    }

    /**
     * Sets a random session id made from a UUID with its four dashes removed, so 36 characters
     * become 32 hex digits. A null context or any error leaves the id as it was, silently.
     */
    private void initDeviceUuid(Context context) {
        if (context != null) {
            try {
                DeviceIdStore store = DeviceIdStore.getInstance(context.getApplicationContext());
                if (store != null) {
                    store.setSessionId(UUID.randomUUID().toString().replaceAll("-", ""));
                }
            } catch (Throwable t) {
            }
        }
    }

    @Override
    public void setExtraFeatureEnabled(boolean enable) {
        try {
            if (ae8Control != null) {
                ae8Control.setExtraFeatureEnabled(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int calculateRideRoute5(NaviLatLng end) {
        try {
            NaviLogger.log("AMapNaviCore", "action:calculateRideRoute(NaviLatLng to)");
            if (ae8Control != null) {
                return ae8Control.calculateRoute(end, 2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateRideRoute");
        }
        return 0;
    }

    /**
     * Takes several start and end candidates plus way points. Returns ae8Control's int, or 0 on
     * null or failure; a failure is also written to the navi log in formatted form.
     */
    @Override
    public int calculateDriveRoute(List<NaviLatLng> startPoints, List<NaviLatLng> endPoints,
            List<NaviLatLng> wayPoints, int strategy) {
        try {
            NaviLogger.log("AMapNaviCore", "action:calculateDriveRoute listFrom : " + startPoints);
            if (ae8Control != null) {
                return ae8Control.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateDriveRoute");
            NaviLogger.log(ThrowableFormatter.format(th));
        }
        return 0;
    }

    /**
     * Ride route with an explicit start, using route type 2.
     */
    @Override
    public int calculateRideRoute4(NaviLatLng start, NaviLatLng end) {
        try {
            NaviLogger.log("AMapNaviCore", "action:calculateRideRoute(NaviLatLng from, NaviLatLng to)");
            if (ae8Control != null) {
                return ae8Control.calculateRoute(start, end, 2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateRideRoute");
        }
        return 0;
    }

    @Override
    public boolean calculateRideRoute2(NaviPoi startPoi, NaviPoi endPoi, TravelStrategy strategy) {
        try {
            NaviLogger.log("AMapNaviCore",
                    "action:calculateRideRoute(NaviPoi fromPoi, NaviPoi toPoi, TravelStrategy strategy)");
            if (ae8Control != null) {
                return ae8Control.calculateRoute(startPoi, null, endPoi, strategy.getValue(), 2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateRideRoute POI");
        }
        return false;
    }

    /**
     * Id-based drive route. True means the request was handed to ae8Control, not that a route was
     * found.
     */
    @Override
    public boolean calculateDriveRoute2(String startPoiId, String endPoiId, List<String> wayPointIds, int strategy,
            AMapCalculateRouteListener listener) {
        try {
            NaviLogger.log("AMapNaviCore", "action:calculateDriveRoute(String fromPoiId, String toPoiId, List<String> wayPointIds, int strategy) , fromPoiId : " + startPoiId);
            if (ae8Control != null) {
                ae8Control.calculateDriveRoute2(startPoiId, endPoiId, wayPointIds, strategy);
                return true;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "calculateDriveRoute2");
            NaviLogger.log(ThrowableFormatter.format(th));
        }
        return false;
    }

    @Override
    public boolean calculateRideRoute3(NaviPoi startPoi, List<NaviPoi> wayPoints, NaviPoi endPoi, TravelStrategy strategy) {
        try {
            NaviLogger.log("AMapNaviCore",
                    "action:calculateRideRoute(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy strategy)");
            if (ae8Control != null) {
                return ae8Control.calculateRoute(startPoi, wayPoints, endPoi, strategy.getValue(), 2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "calculateRideRoute POI");
        }
        return false;
    }

    /**
     * Here the listener is passed through to ae8Control. True again means only that the call went
     * through.
     */
    @Override
    public boolean calculateDriveRoute4(NaviPoi startPoi, NaviPoi endPoi, List<NaviPoi> wayPoints, int strategy,
            AMapCalculateRouteListener listener) {
        try {
            NaviLogger.log("AMapNaviCore", "action:calculateDriveRoute(NaviPoi fromPoi, NaviPoi toPoi, List<NaviPoi> wayPoints, int strategy) , fromPoi : " + startPoi);
            if (ae8Control != null) {
                ae8Control.calculateDriveRoute4(startPoi, endPoi, wayPoints, strategy, listener);
                return true;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateDriveRoute4");
            NaviLogger.log(ThrowableFormatter.format(th));
        }
        return false;
    }

    /**
     * Exceptions from ae8Control are printed and reported, not thrown.
     */
    @Override
    public void setCarInfo(AMapCarInfo carInfo) {
        try {
            if (ae8Control != null) {
                ae8Control.setCarInfo(carInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "setCarInfo");
        }
    }

    @Override
    public void setTravelInfo(AMapTravelInfo travelInfo) {
        try {
            if (ae8Control != null) {
                ae8Control.setTravelInfo(travelInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "setTravelInfo");
        }
    }

    /**
     * Returns the traffic statuses of the current navi path as ae8Control reports it. The result
     * is null when there is no path, no ae8Control, or an error, and the inner catch reports under
     * its own tag.
     */
    @Override
    public List<AMapTrafficStatus> getTrafficStatuses(int startPos, int distance) {
        try {
            if (ae8Control != null) {
                try {
                    if (ae8Control.getNaviPath() != null) {
                        return ae8Control.getNaviPath().getTrafficStatuses();
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e, "A8C", "getTrafficStatuses");
                    e.printStackTrace();
                }
                return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "getTrafficStatuses");
        }
        return null;
    }

    @Override
    public void addAMapNaviListener(AMapNaviListener listener) {
        try {
            if (ae8Control != null) {
                ae8Control.addAMapNaviListener(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "addAMapNaviListener");
        }
    }

    @Override
    public void setTTSBlockMode(String[] blockWords, int mode) {
        try {
            if (ae8Control != null) {
                ae8Control.setTTSBlockMode(blockWords, mode);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "setTTSBlockMode");
        }
    }

    /**
     * Converts a platform Location into an AMapLocation. The gps provider gets location type 1 and
     * any other provider 7, and a locationDetail string is copied from the extras when present.
     * The converted fix is forwarded only while external data mode is on; a null Location is
     * ignored.
     */
    @Override
    public void setExtraGPSData(int locationSource, Location location) {
        if (location != null) {
            try {
                AMapLocation aMapLocation = new AMapLocation(location);
                if ("gps".equals(location.getProvider())) {
                    aMapLocation.setLocationType(1);
                } else {
                    aMapLocation.setLocationType(7);
                }
                BaseBundle extras = location.getExtras();
                aMapLocation.setLocationDetail(extras != null ? extras.getString("locationDetail") : null);
                if (useExtraGpsData) {
                    setLocation(locationSource, aMapLocation);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "AMapNavi", "setExtraGPSData");
            }
        }
    }

    /**
     * Receives positions from the internal source and drops them while external data mode is on,
     * so ae8Control gets positions from one source at a time. After forwarding, ae8Control is told
     * that a location update happened.
     */
    @Override
    public void onLocationChanged(int locationSource, AMapLocation location) {
        try {
            if (useExtraGpsData) {
                NaviLogger.log("AMapNaviCore", "onLocationChanged ## mIsUseExtraGPSData is true");
                return;
            }
            setLocation(locationSource, location);
            if (ae8Control != null) {
                ae8Control.setLocationUpdated(true);
            }
        } catch (Throwable e) {
            NaviLogger.log("AMapNaviCore onLocationChanged ## Throwable getError : " + ThrowableFormatter.format(e));
            ErrorReporter.report(e, "AMapNavi", "onLocationChanged");
        }
    }

    /**
     * Raw NMEA sentences go straight to ae8Control with their timestamp, whatever the external
     * data flag says.
     */
    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
        try {
            if (ae8Control != null) {
                ae8Control.onNmeaReceived(timestamp, nmea);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNavi", "onNmeaReceived");
        }
    }

    /**
     * Builds the log text for setLocation and returns a fixed text for null, so the log line can
     * be built before the null position throws.
     */
    private String describeLocation(AMapLocation location) {
        if (location == null) {
            return "location=null";
        }
        return "lat=" + location.getLatitude() + ", lon=" + location.getLongitude() + ", speed=" + location.getSpeed()
                + ", bearing=" + location.getBearing() + ", accuracy=" + location.getAccuracy() + ", locationType="
                + location.getLocationType() + ", errorCode=" + location.getErrorCode() + ", provider="
                + location.getProvider() + ", time=" + location.getTime();
    }

    /**
     * The static TtsFlags are updated first, even when no engine exists. The engine is then
     * attached as a navi listener when internal TTS is on and detached otherwise.
     */
    @Override
    public void setUseInnerVoice(boolean isUseInternalTTS, boolean isCallBackText) {
        try {
            NaviLogger.log("AMapNaviCore", "isUseInternalTTS:"
                    + (isUseInternalTTS ? 1 : 0)
                    + ", isCallBackText:"
                    + (isCallBackText ? 1 : 0));
            TtsFlags.internalTts = isUseInternalTTS;
            TtsFlags.callbackText = isCallBackText;
            InnerVoiceEngine engine = this.innerVoice;
            if (engine != null) {
                if (isUseInternalTTS) {
                    addAMapNaviListener(engine);
                    return;
                } else {
                    removeAMapNaviListener(engine);
                    return;
                }
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNavi", "setUseInnerVoice");
        }
    }

    /**
     * The O007 statistic is sent even without ae8Control. A null type throws on getValue and is
     * reported.
     */
    @Override
    public void setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType type) {
        try {
            if (ae8Control != null) {
                ae8Control.setAMapNaviOnlineCarHailingType(type);
            }
            StatisticEvent evt = new StatisticEvent(this.context, "navi", "11.2.100", "O007");
            JSONObject evtData = new JSONObject();
            evtData.put("amap_navi_share", String.valueOf(type.getValue()));
            evt.setData(evtData.toString());
            StatisticSender.send(evt, this.context);
        } catch (Throwable th) {
            ErrorReporter.report(th, "AMapNavi", "setAMapNaviOnlineCarHailingType");
        }
    }

    @Override
    public void addParallelRoadListener(ParallelRoadListener listener) {
        try {
            if (ae8Control != null) {
                ae8Control.addParallelRoadListener(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "addParallelRoadListener");
        }
    }

    @Override
    public void addAimlessModeListener(AimlessModeListener listener) {
        try {
            if (ae8Control != null) {
                ae8Control.addAimlessModeListener(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "addAimlessModeListener");
        }
    }

    /**
     * Registers the listener on both voice paths, so either one can report playback.
     */
    @Override
    public void addTTSPlayListener(TTSPlayListener listener) {
        try {
            if (innerVoice != null) {
                innerVoice.addListener(listener);
            }
            if (ae8Control != null) {
                ae8Control.addTTSPlayListener(listener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "AMapNaviCore", "addTTSPlayListener");
        }
    }

    @Override
    public void setAutoReroute(boolean enable) {
        try {
            if (ae8Control != null) {
                ae8Control.setAutoReroute(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwarded to ae8Control; these events do not pass through the StatisticSender calls made
     * elsewhere in this class.
     */
    @Override
    public void sendStatisticEvent(int id, String eventName, Map<String, String> extraData) {
        if (ae8Control != null) {
            ae8Control.sendStatisticEvent(id, eventName, extraData);
        }
    }

    @Override
    public void sendStatisticEvent(int id, String eventName, String extraKey, String extraValue) {
        if (ae8Control != null) {
            ae8Control.sendStatisticEvent(id, eventName, extraKey, extraValue);
        }
    }

    /**
     * Returns ae8Control's answer, or false without it.
     */
    @Override
    public boolean checkCustomFlag(int id, String key, String value) {
        if (ae8Control != null) {
            return ae8Control.checkCustomFlag(id, key, value);
        }
        return false;
    }

    @Override
    public void setAppKey(String appKey) {
        if (ae8Control != null) {
            ae8Control.setAppKey(appKey);
        }
    }

    /**
     * Static, so it can run before an instance exists. System.loadLibrary is skipped once
     * AMapBuildConfig.isSoLoaded is true, and the flag is set only after a successful load, so a
     * failed load is retried on the next call. Native init info is passed only when
     * NativeLibLoader reports the library available, and any failure is reported, not thrown.
     */
    public static void loadNativeLibrary(Context context) {
        try {
            if (!AMapBuildConfig.isSoLoaded) {
                System.loadLibrary(AMapBuildConfig.SO_FILENAME);
                AMapBuildConfig.isSoLoaded = true;
            }

            if (NativeLibLoader.of(SdkConfig.getCommonInfo()).isAvailable(context)) {
                MsgProcessor.nativeInitInfo(
                        context,
                        NativeLibLoader.of(SdkConfig.getCommonInfo()).getLibPath(context),
                        "navi",
                        "11.2.100",
                        "11.2.100",
                        SdkConfig.APP_KEY);
            }
        } catch (Throwable th) {
            ErrorReporter.report(th, "AeUtil", "loadLib");
        }
    }

    /**
     * Drive route with no start point passed in. Returns ae8Control's int, or 0 on null or
     * failure.
     */
    @Override
    public int calculateDriveRoute5(List<NaviLatLng> endPoints, List<NaviLatLng> wayPoints, int strategy) {
        try {
            NaviLogger.log("AMapNaviCore", "action:calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) " + ", fromPoiId is null");
            if (ae8Control != null) {
                return ae8Control.calculateDriveRoute5(endPoints, wayPoints, strategy);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateDriveRoute1");
            NaviLogger.log(ThrowableFormatter.format(th));
        }
        return 0;
    }

    /**
     * Id-based drive route with no start. True means the request was handed over.
     */
    @Override
    public boolean calculateDriveRoute3(String endPoiId, List<String> wayPointIds, int strategy) {
        try {
            NaviLogger.log("AMapNaviCore", "action:calculateDriveRoute(String toPoiId, List<String> wayPointIds, int strategy) " + ", fromPoi is null");
            if (ae8Control != null) {
                ae8Control.calculateDriveRoute3(endPoiId, wayPointIds, strategy);
                return true;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNaviCore", "calculateDriveRoute3");
            NaviLogger.log(ThrowableFormatter.format(th));
        }
        return false;
    }

    /**
     * Electric-bike route to a destination only, using route type 4.
     */
    @Override
    public int calculateEleBikeRoute5(NaviLatLng end) {
        try {
            NaviLogger.log("AMapNaviCore", "action:calculateEleBikeRoute(NaviLatLng to)");
            if (ae8Control != null) {
                return ae8Control.calculateRoute(end, 4);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateEleBikeRoute without start");
        }
        return 0;
    }

    @Override
    public int calculateEleBikeRoute4(NaviLatLng start, NaviLatLng end) {
        try {
            NaviLogger.log("AMapNaviCore", "action:calculateEleBikeRoute(NaviLatLng from, NaviLatLng to)");
            if (ae8Control != null) {
                return ae8Control.calculateRoute(start, end, 4);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateEleBikeRoute");
        }
        return 0;
    }

    /**
     * Single-destination electric-bike POI form; the way points passed on are null.
     */
    @Override
    public boolean calculateEleBikeRoute2(NaviPoi startPoi, NaviPoi endPoi, TravelStrategy strategy) {
        try {
            NaviLogger.log("AMapNaviCore", "action:calculateEleBikeRoute(NaviPoi fromPoi, NaviPoi toPoi, TravelStrategy strategy)");
            if (ae8Control != null) {
                return ae8Control.calculateRoute(startPoi, null, endPoi, strategy.getValue(), 4);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateEleBikeRoute POI");
        }
        return false;
    }

    @Override
    public boolean calculateEleBikeRoute3(NaviPoi startPoi, List<NaviPoi> wayPoints, NaviPoi endPoi, TravelStrategy strategy) {
        try {
            NaviLogger.log("AMapNaviCore", "action:calculateEleBikeRoute(NaviPoi fromPoi, List<NaviPoi> wayPoints, NaviPoi toPoi, TravelStrategy strategy)");
            if (ae8Control != null) {
                return ae8Control.calculateRoute(startPoi, wayPoints, endPoi, strategy.getValue(), 4);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "calculateEleBikeRoute POI");
        }
        return false;
    }

    /**
     * Asks ae8Control to recompute with the given strategy and returns its int. The result is 0
     * when ae8Control is null or the call fails, and a failure is also written to the navi log.
     */
    @Override
    public int reCalculateRoute(int strategy) {
        try {
            NaviLogger.log("AMapNaviCore", "action:reCalculateRoute");
            if (ae8Control != null) {
                return ae8Control.reCalculateRoute(strategy);
            }
        } catch (Throwable th) {
            th.printStackTrace();
            ErrorReporter.report(th, "AMapNavi", "reCalculateRoute");
            NaviLogger.log(ThrowableFormatter.format(th));
        }
        return 0;
    }
}
