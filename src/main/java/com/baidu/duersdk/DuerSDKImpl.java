/*
 * Holds one process-wide instance whose map caches each module under its implementation class
 * name. init stores the application context, empties the cache, sets up verification and the
 * server host, and builds the modules marked for init. It then creates the MessageImpl last, whose
 * constructor itself pulls the IM, login and config modules through the same getters. init and the
 * lazy loader are both static synchronized, so they share the class lock and a getter never sees
 * the map while init is emptying it. Each getter casts the cached module to its own interface.
 */
package com.baidu.duersdk;

import android.content.Context;

import com.baidu.duersdk.constant.RobotNetConfig;
import com.baidu.duersdk.constant.SdkConst;
import com.baidu.duersdk.im.IMInterface;
import com.baidu.duersdk.location.LocationInterface;
import com.baidu.duersdk.login.LoginInterface;
import com.baidu.duersdk.message.MessageImpl;
import com.baidu.duersdk.message.MessageInterface;
import com.baidu.duersdk.openscheme.OpenSchemeInterface;
import com.baidu.duersdk.platformsdk.PlatformSdkConfig;
import com.baidu.duersdk.resource.GetResInterface;
import com.baidu.duersdk.sdkconfig.SdkConfigInterface;
import com.baidu.duersdk.sdkverify.SdkVerifyManager;
import com.baidu.duersdk.share.ShareInterface;
import com.baidu.duersdk.specability.SpecAbilityInterface;
import com.baidu.duersdk.tts.TTSInterface;
import com.baidu.duersdk.ui.UIInterface;
import com.baidu.duersdk.upload.UploadInterface;
import com.baidu.duersdk.utils.AppLogger;
import com.baidu.duersdk.voice.VoiceInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's facade. The host calls init once; the modules are then reached through the static
 * getters. Modules are loaded by the class names of PlatformSdkConfig: loadinit rows at init,
 * loadwhenuse rows on their first use; a row whose class cannot be loaded falls back to its Null
 * class, and the other modules are not affected.
 */
public class DuerSDKImpl {

    private static final String TAG = "DuerSDKImpl";
    /**
     * Built when the class loads, so getInstance never returns null, even before init.
     */
    private static final DuerSDKImpl INSTANCE = new DuerSDKImpl();

    /**
     * Must be set before any module loads, because load passes it to each module's Context
     * constructor.
     */
    private Context mContext;
    /**
     * Keyed by the CLASSIMPLNAME strings, that is each row's first column; emptied at the start of
     * every init.
     */
    private final Map<String, CommonInterface> modules = new HashMap<String, CommonInterface>();
    private final SdkConst mConst = new SdkConst();
    /**
     * Null until init has run; getMessage hands it out directly, not through the module map.
     */
    private MessageInterface mMessage;

    public static DuerSDKImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK for the host app with the app id and key the host was given. A second call
     * starts it afresh.
     */
    public static synchronized void init(Context context, String appId, String appKey) {
        // The application context is kept so that modules do not hold on to the caller's activity.
        INSTANCE.mContext = context.getApplicationContext();
        INSTANCE.modules.clear();
        SdkVerifyManager.getInstance().init(appId, appKey);
        RobotNetConfig.init(INSTANCE.mContext);
        // Each row is read as {implementation class, fallback class, load mode}.
        for (String[] row : PlatformSdkConfig.SDK_ARRAY) {
            if (PlatformSdkConfig.SDK_LOAD_INIT.equals(row[2])) {
                module(row[0]);
            }
        }
        // Created after the modules because the MessageImpl constructor calls getIM, getLogin and
        // getSdkConfig.
        INSTANCE.mMessage = new MessageImpl(INSTANCE.mContext);
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * The module of the row whose implementation is implName, loaded on first use.
     */
    private static synchronized CommonInterface module(String implName) {
        // containsKey rather than a null check, so a row whose classes both failed is not retried
        // until the next init.
        if (INSTANCE.modules.containsKey(implName)) {
            return INSTANCE.modules.get(implName);
        }
        CommonInterface module = null;
        for (String[] row : PlatformSdkConfig.SDK_ARRAY) {
            if (row[0].equals(implName)) {
                module = load(row[0]);
                if (module == null) {
                    // The fallback in the row's second column is tried only when the
                    // implementation could not be built.
                    module = load(row[1]);
                }
            }
        }
        // A name that matches no row is stored as null, and every later call for it returns that
        // null.
        INSTANCE.modules.put(implName, module);
        return module;
    }

    /**
     * Tries a constructor taking Context first and falls back to the no-argument constructor; null
     * on any failure.
     */
    private static CommonInterface load(String className) {
        try {
            Class<?> cls = Class.forName(className);
            try {
                return (CommonInterface) cls.getConstructor(Context.class).newInstance(INSTANCE.mContext);
            } catch (NoSuchMethodException e) {
                return (CommonInterface) cls.newInstance();
            }
        } catch (Exception | LinkageError e) {
            AppLogger.e(TAG, "module " + className + " not loaded: " + e);
            return null;
        }
    }

    public static SdkConfigInterface getSdkConfig() {
        return (SdkConfigInterface) module(SdkConfigInterface.CLASSIMPLNAME);
    }

    public static LocationInterface getLocation() {
        return (LocationInterface) module(LocationInterface.CLASSIMPLNAME);
    }

    public static LoginInterface getLogin() {
        return (LoginInterface) module(LoginInterface.CLASSIMPLNAME);
    }

    public static SpecAbilityInterface getSpecAbility() {
        return (SpecAbilityInterface) module(SpecAbilityInterface.CLASSIMPLNAME);
    }

    public static TTSInterface getTTS() {
        return (TTSInterface) module(TTSInterface.CLASSIMPLNAME);
    }

    public static VoiceInterface getVoice() {
        return (VoiceInterface) module(VoiceInterface.CLASSIMPLNAME);
    }

    public static IMInterface getIM() {
        return (IMInterface) module(IMInterface.CLASSIMPLNAME);
    }

    public static ShareInterface getShare() {
        return (ShareInterface) module(ShareInterface.CLASSIMPLNAME);
    }

    public static OpenSchemeInterface getOpenScheme() {
        return (OpenSchemeInterface) module(OpenSchemeInterface.CLASSIMPLNAME);
    }

    public static UIInterface getUI() {
        return (UIInterface) module(UIInterface.CLASSIMPLNAME);
    }

    public static GetResInterface getRes() {
        return (GetResInterface) module(GetResInterface.CLASSIMPLNAME);
    }

    public static UploadInterface getUpload() {
        return (UploadInterface) module(UploadInterface.CLASSIMPLNAME);
    }

    public static MessageInterface getMessage() {
        return INSTANCE.mMessage;
    }

    public static SdkConst getConst() {
        return INSTANCE.mConst;
    }
}
