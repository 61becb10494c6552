/*
 * Starts the native proxy core, keeps bundled data files and the core log in the app files
 * directory, broadcasts service state, picks camera stream configurations, checks package
 * signatures and reports profile-install results. Shared state lives in static fields of
 * QuadaVioService: the coreInitialized flag, current state, listener set, app context and cached
 * CoreLog. initCore must run before rotateCoreLog does anything, since rotation is skipped
 * until coreInitialized is set. Most failures are caught as Kotlin Result values and logged
 * through AppLogger rather than thrown.
 */
package app.profile;

import functions.FunctionReferenceAdapter;

import camera.DialogRequest;
import camera.StreamUseCase;
import camera.StreamSize;
import camera.ConfigSource;
import camera.StreamType;
import camera.StreamConfig;
import camera.SizeConfig;

import app.bridge.ServiceState;
import app.bridge.WidgetUpdater;
import app.bridge.AppLogger;

import app.core.StreamCopier;
import app.core.CloseHelper;
import app.core.VersionFileStore;

import store.CoreLog;
import modules.DynamiteModule;
import modules.DynamiteModule.VersionPolicy;
import setup.PreferenceSetup;
import profiles.ProfileListener;
import sizes.SizeUtil;
import registry.Iterables;
import listeners.VpnStateListener;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.service.quicksettings.TileService;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.shoesproxy.ShoesNative;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import app.core.ResultCompat;
import kotlin.ResultKt;
import kotlin.Unit;

import space.quadavio.client.VpnTileService;
import space.quadavio.client.QuadaVioService;

public class ProfileHelper implements Preference.SummaryProvider, VersionPolicy.IVersions, VersionPolicy, PreferenceSetup, ProfileListener {
    public static ProfileHelper instanceU;
    public static ProfileHelper instanceT;
    public static ProfileHelper instanceV;

    public ProfileHelper(Object ignored) {}

    public ProfileHelper() {}

    /** Publishes the current state again, so listeners, the tile and the widgets catch up. */
    public void refresh(Context context) {
        notifyStateChanged(QuadaVioService.currentState);
    }

    /**
     * Records the new state, notifies each registered listener, then refreshes the quick settings
     * tile and widgets. Listeners are read from a snapshot taken under the set's lock, and their
     * callbacks run after the lock is released. Each callback has its own try block, so a throwing
     * listener is swallowed and the rest are still notified. The tile and widget steps run only
     * when an app context has been stored.
     */
    public static final void notifyStateChanged(ServiceState serviceState) {
        QuadaVioService.currentState = serviceState;
        LinkedHashSet stateListeners = QuadaVioService.stateListeners;
        Iterable iterable;
        synchronized (stateListeners) {
            iterable = Iterables.snapshot(stateListeners);
        }
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            VpnStateListener generalListener = (VpnStateListener) iterator.next();
            try {
                generalListener.onStateChanged(serviceState);
                ResultCompat.constructor_impl(Unit.INSTANCE);
            } catch (Throwable th) {
                ResultCompat.constructor_impl(ResultKt.createFailure(th));
            }
        }
        Context context = QuadaVioService.appContext;
        if (context != null) {
            // ask the quick settings tile to refresh its state
            try {
                TileService.requestListeningState(context, new ComponentName(context, VpnTileService.class));
                ResultCompat.constructor_impl(Unit.INSTANCE);
            } catch (Throwable th) {
                ResultCompat.constructor_impl(ResultKt.createFailure(th));
            }
            WidgetUpdater.updateAll(6, context, null);
        }
    }

    public static StreamConfig createConfig(StreamType type, StreamSize size, StreamUseCase streamUseCase) {
        return new StreamConfig(type, size, streamUseCase);
    }

    /**
     * Fills in StreamConfig.DEFAULT_USE_CASE so callers choose only type and size.
     */
    public static StreamConfig createDefaultConfig(StreamType type, StreamSize streamSize) {
        return createConfig(type, streamSize, StreamConfig.DEFAULT_USE_CASE);
    }

    /**
     * Copies a bundled asset into the files directory and writes a sibling .version marker holding
     * the app version code, so the copy is redone only when either file is missing or the version
     * changed. Example: with 42 in geoip.dat.version and the app now at 43, the marker no longer
     * matches and geoip.dat is rewritten. Copy failures are logged, not thrown.
     */
    public static void installAssetFile(Context context, String asset) {
        java.io.File target = new java.io.File(context.getFilesDir(), asset);
        File marker = new File(context.getFilesDir(), asset + ".version");
        Object version = "0";
        Object versionResult;
        try {
            PackageInfo mInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists only from API 28; older releases expose just the int
            // versionCode field.
            long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? mInfo.getLongVersionCode() : mInfo.versionCode;
            versionResult = ResultCompat.constructor_impl(String.valueOf(code));
        } catch (Throwable th) {
            versionResult = ResultCompat.constructor_impl(ResultKt.createFailure(th));
        }
        // A failed version lookup falls back to the string "0".
        if (ResultCompat.isFailure_impl(versionResult)) {
            versionResult = version;
        }
        String version2 = (String) versionResult;
        if (!target.exists() || !marker.exists() || !VersionFileStore.read(marker).equals(version2)) {
            Object installResult;
            try {
                InputStream assetInput = context.getAssets().open(asset);
                try {
                    java.io.FileOutputStream assetOutput = new java.io.FileOutputStream(target);
                    try {
                        // On a copy failure each stream is closed through CloseHelper with the
                        // failure passed along before rethrowing; the output is closed before the
                        // input.
                        StreamCopier.copy(assetInput, assetOutput);
                    } catch (Throwable th) {
                        CloseHelper.closeSuppressed(assetOutput, th);
                        throw th;
                    }
                    assetOutput.close();
                } catch (Throwable th) {
                    CloseHelper.closeSuppressed(assetInput, th);
                    throw th;
                }
                assetInput.close();
                // The marker is written only after the copy and both closes succeed, so a failed
                // copy leaves the marker stale or absent and is retried on the next call.
                VersionFileStore.write(marker, version2);
                installResult = ResultCompat.constructor_impl(Unit.INSTANCE);
            } catch (Throwable th) {
                installResult = ResultCompat.constructor_impl(ResultKt.createFailure(th));
            }
            Throwable th = ResultCompat.exceptionOrNull_impl(installResult);
            if (th != null) {
                AppLogger.INSTANCE.logError("QuadaVio", asset + " install failed", th);
            }
        }
    }

    /**
     * Buckets a stream size for a format code, using TYPE_BY_CODE or PRIV for unknown codes. Mode
     * 1 checks only the 720p and 1440p thresholds; the feature combination table needs an exact
     * size match; otherwise the area is tested against VGA, preview, record and the per-format
     * maximums in order, taking the first that fits. A size fitting none stays NOT_SUPPORT.
     */
    public static StreamConfig resolveStreamConfig(int configCode, Size configSize, SizeConfig sizeConfig, int mode, ConfigSource configSource, StreamUseCase streamUseCase) {
        LinkedHashMap maxOverrides = sizeConfig.maxOverrides;
        StreamType type = (StreamType) StreamConfig.TYPE_BY_CODE.get(configCode);
        if (type == null) {
            type = StreamType.PRIV;
        }
        StreamSize streamSize = StreamSize.NOT_SUPPORT;
        // Sizes are compared by pixel area. Example: 1920x1080 gives 2073600; with vgaSize 640x480
        // (307200) and previewSize 1920x1080 it is PREVIEW, because the test is less than or
        // equal.
        int area = configSize.getWidth() * configSize.getHeight();
        if (mode == 1) {
            if (area <= SizeUtil.area((Size) sizeConfig.size720p.get(configCode))) {
                streamSize = StreamSize.S720P_16_9;
            } else if (area <= SizeUtil.area((Size) sizeConfig.size1440p.get(configCode))) {
                streamSize = StreamSize.S1440P_4_3;
            }
        } else if (configSource == ConfigSource.FEATURE_COMBINATION_TABLE) {
            Size candidate = (Size) maxOverrides.get(configCode);
            for (StreamSize sizeOption : StreamConfig.SIZE_VALUES) {
                if (configSize.equals(sizeOption.toSize())) {
                    streamSize = sizeOption;
                    break;
                }
            }
            // The per-format max override is tried only when no listed StreamSize matched exactly.
            if (streamSize == StreamSize.NOT_SUPPORT && configSize.equals(candidate)) {
                streamSize = StreamSize.MAXIMUM;
            }
        } else if (area <= SizeUtil.area(sizeConfig.vgaSize)) {
            streamSize = StreamSize.VGA;
        } else if (area <= sizeConfig.previewSize.getWidth() * sizeConfig.previewSize.getHeight()) {
            streamSize = StreamSize.PREVIEW;
        } else if (area <= sizeConfig.recordSize.getWidth() * sizeConfig.recordSize.getHeight()) {
            streamSize = StreamSize.RECORD;
        } else {
            Size maxOverrideSize = (Size) maxOverrides.get(configCode);
            Size ultraMaxOverrideSize = (Size) sizeConfig.ultraMaxSize.get(configCode);
            // MAXIMUM applies when the format has no max override or the area fits it, unless mode
            // is 2. Exceeding the override, or mode 2, falls through to ULTRA_MAXIMUM, which needs
            // a registered ultra size at least as large; otherwise the result stays NOT_SUPPORT.
            if ((maxOverrideSize == null || area <= maxOverrideSize.getWidth() * maxOverrideSize.getHeight()) && mode != 2) {
                streamSize = StreamSize.MAXIMUM;
            } else {
                if (ultraMaxOverrideSize != null && area <= ultraMaxOverrideSize.getWidth() * ultraMaxOverrideSize.getHeight()) {
                    streamSize = StreamSize.ULTRA_MAXIMUM;
                }
            }
        }
        return new StreamConfig(type, streamSize, streamUseCase);
    }

    /**
     * Returns the first supplied certificate equal to the package's signing certificate, or null.
     * Packages with no signatures or more than one are rejected, so only single-signer packages
     * can match.
     */
    public static final GoogleCertData findMatchingCertificate(PackageInfo packageInfo, GoogleCertData... certificates) {
        if (packageInfo.signatures == null) {
            return null;
        }
        if (packageInfo.signatures.length != 1) {
            Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
            return null;
        }
        SignatureCertData certData = new SignatureCertData(packageInfo.signatures[0].toByteArray());
        int length = certificates.length;
        int i = 0;
        while (i < length) {
            if (!certificates[i].equals(certData)) {
                i++;
            } else {
                return certificates[i];
            }
        }
        return null;
    }

    /**
     * For the two named packages, the whole KnownCerts.ALL_CERTS list is used only when their
     * applicationInfo flags share a bit with mask 129; otherwise only its first entry may match.
     * Other packages are checked against the whole list. Null package info or missing signatures
     * yield false.
     */
    public static final boolean isTrustedPackage(PackageInfo packageInfo) {
        GoogleCertData matchingCertData;
        boolean checkTestCerts = true;
        if (packageInfo != null && ("com.android.vending".equals(packageInfo.packageName) || "com.google.android.gms".equals(packageInfo.packageName))) {
            boolean matchTestCerts = packageInfo.applicationInfo != null && (packageInfo.applicationInfo.flags & 129) != 0;
            checkTestCerts = matchTestCerts;
        }
        if (packageInfo != null && packageInfo.signatures != null) {
            if (checkTestCerts) {
                matchingCertData = findMatchingCertificate(packageInfo, KnownCerts.ALL_CERTS);
            } else {
                matchingCertData = findMatchingCertificate(packageInfo, KnownCerts.ALL_CERTS[0]);
            }
        } else {
            matchingCertData = null;
        }
        if (matchingCertData == null) {
            return false;
        }
        return true;
    }

    @Override
    public int getLocalVersion(Context context, String moduleId) {
        return DynamiteModule.getLocalVersion(context, moduleId);
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        int i = TextUtils.isEmpty(editTextPreference.getText()) ? 2131689638 : 0;
        if (i != 0) {
            return editTextPreference.getContext().getString(i);
        }
        return editTextPreference.getText();
    }

    @Override
    public VersionPolicy.SelectionResult selectModule(Context context, String moduleId, VersionPolicy.IVersions versions) {
        // A nonzero local version returns selection -1 without asking for the remote one; only a
        // zero local version leads to getRemoteVersion, whose nonzero result gives selection 1.
        // When both are zero, selection is not assigned here.
        VersionPolicy.SelectionResult selectionResult = new VersionPolicy.SelectionResult();
        selectionResult.localVersion = versions.getLocalVersion(context, moduleId);
        if (selectionResult.localVersion != 0) {
            selectionResult.selection = -1;
            return selectionResult;
        }
        selectionResult.remoteVersion = versions.getRemoteVersion(context, moduleId, true);
        if (selectionResult.remoteVersion != 0) {
            selectionResult.selection = 1;
            return selectionResult;
        }
        return selectionResult;
    }

    @Override
    public int getRemoteVersion(Context context, String moduleId, boolean forceStaging) {
        return DynamiteModule.getRemoteVersion(context, moduleId, forceStaging);
    }

    @Override
    public boolean isSupported(DialogRequest request) {
        return false;
    }

    /**
     * Lazily creates one CoreLog over the files directory and caches it in
     * QuadaVioService.coreLog, so initCore and rotateCoreLog share one core log. The lock is
     * this helper instance.
     */
    public synchronized CoreLog getCoreLog(Context context) {
        CoreLog coreLog;
        coreLog = QuadaVioService.coreLog;
        if (coreLog == null) {
            coreLog = new CoreLog(context.getFilesDir());
            QuadaVioService.coreLog = coreLog;
        }
        return coreLog;
    }

    @Override
    public void onDiagnosticCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Maps the result code to its name and logs it; 6, 7 and 8 go to error with obj cast to
     * Throwable, all others to debug. Example: 11 logs RESULT_DELETE_SKIP_FILE_SUCCESS at debug; 9
     * or an unlisted code logs an empty message.
     */
    @Override
    public void onResultCode(int resultCode, Object obj) {
        String message = "";
        if (resultCode != 11) {
            switch (resultCode) {
                case 1:
                    message = "RESULT_INSTALL_SUCCESS";
                    break;
                case 2:
                    message = "RESULT_ALREADY_INSTALLED";
                    break;
                case 3:
                    message = "RESULT_UNSUPPORTED_ART_VERSION";
                    break;
                case 4:
                    message = "RESULT_NOT_WRITABLE";
                    break;
                case 5:
                    message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                    break;
                case 6:
                    message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                    break;
                case 7:
                    message = "RESULT_IO_EXCEPTION";
                    break;
                case 8:
                    message = "RESULT_PARSE_EXCEPTION";
                    break;
                case 10:
                    message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                    break;
            }
        } else {
            message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        }
        if (resultCode != 6) {
            if (resultCode == 7) {
                Log.e("ProfileInstaller", message, (Throwable) obj);
                return;
            } else if (resultCode == 8) {
                Log.e("ProfileInstaller", message, (Throwable) obj);
                return;
            } else {
                Log.d("ProfileInstaller", message);
                return;
            }
        }
        Log.e("ProfileInstaller", message, (Throwable) obj);
    }

    /**
     * Does nothing once coreInitialized is set. Otherwise copies both geo data files, initialises
     * the native core at the info level, then has the core log open itself via
     * ShoesNative.setLogFile. coreInitialized is set even when opening fails, so a failed open is
     * not retried here.
     */
    public void initCore(Context context) {
        if (QuadaVioService.coreInitialized) {
            return;
        }
        installAssetFile(context, "geosite.dat");
        installAssetFile(context, "geoip.dat");
        ShoesNative.init("info");
        Object openResult;
        try {
            CoreLog coreLog = getCoreLog(context);
            ShoesNative shoesNative = ShoesNative.INSTANCE;
            FunctionReferenceAdapter setLogFile = new FunctionReferenceAdapter(1, shoesNative, ShoesNative.class, "setLogFile", "setLogFile(Ljava/lang/String;)I", 0, 0, 3);
            openResult = ResultCompat.constructor_impl(coreLog.open(setLogFile));
        } catch (Throwable th) {
            openResult = ResultCompat.constructor_impl(ResultKt.createFailure(th));
        }
        // A failed Result counts as false, so an exception and a false return share one logging
        // path.
        if (!(Boolean) (ResultCompat.isFailure_impl(openResult) ? Boolean.FALSE : openResult)) {
            AppLogger.INSTANCE.logError("QuadaVio", "core log could not be opened", null);
        }
        QuadaVioService.coreInitialized = true;
    }

    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, 64).signatures;
    }

    /**
     * Under the core log's lock, rotate is invoked with setLogFile only once the log reaches the
     * size limit; a smaller log counts as success. An exception and a false result log the same
     * message.
     */
    public void rotateCoreLog(Context context) {
        if (QuadaVioService.coreInitialized) {
            Object rotateResult;
            try {
                CoreLog coreLog = getCoreLog(context);
                ShoesNative shoesNative = ShoesNative.INSTANCE;
                FunctionReferenceAdapter setLogFile = new FunctionReferenceAdapter(1, shoesNative, ShoesNative.class, "setLogFile", "setLogFile(Ljava/lang/String;)I", 0, 0, 4);
                Object rotated;
                synchronized (coreLog) {
                    // rotate only once the log has reached 2 MiB
                    rotated = Boolean.valueOf(coreLog.logFile.length() >= 2097152L ? coreLog.rotate(setLogFile) : true);
                }
                rotateResult = ResultCompat.constructor_impl(rotated);
            } catch (Throwable th) {
                rotateResult = ResultCompat.constructor_impl(ResultKt.createFailure(th));
            }
            Throwable th2 = ResultCompat.exceptionOrNull_impl(rotateResult);
            if (th2 != null) {
                AppLogger.INSTANCE.logError("QuadaVio", "core log rotation failed", th2);
            }
            if (ResultCompat.isSuccess_impl(rotateResult)) {
                boolean ok = ((Boolean) rotateResult).booleanValue();
                if (!ok) {
                    AppLogger.INSTANCE.logError("QuadaVio", "core log rotation failed", null);
                }
            }
        }
    }
}
