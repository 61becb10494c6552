/*
 * Robolectric tests for several small pieces: camera-ID choice by lens facing, capture-intent
 * options chosen by quirks, and point mirroring. They also cover a device-quirk provider reading
 * build properties, an intent launcher run as a coroutine, and TaskRunnable, which dispatches on
 * an integer kind to scanner replies, subscription removal, LiveData observers and a latch. The
 * helpers build metadata (facing), collect selections (skipped) and run the coroutine to
 * completion (launch). Most tests check several cases in a row, and later cases reuse state that
 * earlier ones left, such as devices.metadata and reply.seen.
 */
package app;

import static org.junit.Assert.*;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import androidx.camera.camera2.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;
import androidx.lifecycle.*;
import app.camera.*;
import app.core.CameraLensSelector;
import app.device.*;
import camera.CameraDevices;
import camera.control.*;
import camerapipeimpl.DeviceMetadataImpl;
import config.RequestTemplate;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import space.quadavio.client.MainActivityChannelsTest.Reply;

/** Bundled library fragments (camera, device, task kinds) on input made for the test. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentsTest {
    /**
     * With a null lensFacing the metadata has no LENS_FACING entry at all, so the selector's
     * missing-key path is exercised.
     */
    private static DeviceMetadataImpl facing(Integer lensFacing) {
        DeviceMetadataImpl metadata = new DeviceMetadataImpl();
        if (lensFacing != null) metadata.values.put(CameraCharacteristics.LENS_FACING, lensFacing);
        return metadata;
    }

    /**
     * Calls selectCameraId once per requested facing and keeps every answer in order, nulls
     * included.
     */
    private static List<String> skipped(CameraDevices devices, Integer... requested) {
        List<String> ids = new ArrayList<>();
        for (Integer lensFacing : requested) ids.add(CameraLensSelector.selectCameraId(devices, lensFacing));
        return ids;
    }

    @Test
    public void lensSelectorSkipsTheOtherIdOnlyWhenTheInspectedCameraFacesThatWay() {
        CameraDevices devices = new CameraDevices();
        devices.metadata.putAll(Map.of("0", facing(1), "1", facing(0)));
        // With "0" facing 1 and "1" facing 0, a request for facing 1 yields "1" and one for facing
        // 0 yields "0". Facings 2 and null select nothing.
        assertEquals(Arrays.asList("1", "0", null, null), skipped(devices, 1, 0, 2, null));
        // putAll replaces both entries: "0" now faces 0 and "1" has no facing, and both requests
        // yield null.
        devices.metadata.putAll(Map.of("0", facing(0), "1", facing(null)));
        assertEquals(Arrays.asList(null, null), skipped(devices, 1, 0));
        // Restoring facing 1 on "0" brings back the first case, but with doNotDisturb set the
        // answer is still null.
        devices.metadata.put("0", facing(1));
        devices.doNotDisturb = true;
        assertEquals(Arrays.asList((String) null), skipped(devices, 1));
    }

    @Test
    public void captureIntentFollowsQuirksAndMirrorModeFlipsX() {
        CaptureIntentPreviewQuirk inactive = () -> false;
        CaptureIntentPreviewQuirk active = () -> true;
        // The quirk list holds one inactive and one active CaptureIntentPreviewQuirk plus an
        // ImageCaptureFailedForVideoSnapshotQuirk. With it, templates 3 and 4 map
        // CONTROL_CAPTURE_INTENT to 1 and 2.
        CaptureIntentQuirkOptions both = new CaptureIntentQuirkOptions(new cameracore.Quirks(
                List.of(inactive, active, new ImageCaptureFailedForVideoSnapshotQuirk())));
        assertEquals(Map.of(CaptureRequest.CONTROL_CAPTURE_INTENT, 1), both.getOptions(new RequestTemplate(3)));
        assertEquals(Map.of(CaptureRequest.CONTROL_CAPTURE_INTENT, 2), both.getOptions(new RequestTemplate(4)));
        CaptureIntentQuirkOptions none = new CaptureIntentQuirkOptions(new cameracore.Quirks(List.of(inactive)));
        // Every other combination gives an empty map: template 1, a null template, or quirks
        // holding only the inactive preview quirk.
        assertEquals(List.of(Map.of(), Map.of(), Map.of(), Map.of()), List.of(both.getOptions(new RequestTemplate(1)),
                both.getOptions(null), none.getOptions(new RequestTemplate(3)), none.getOptions(new RequestTemplate(4))));
        NormalizedPoint point = new NormalizedPoint(0.25f, 0.5f);
        // MODE_1 with argument 1 turns x 0.25 into 0.75 (1 - 0.25) and keeps y. Argument 0, or
        // MODE_2, leaves x at 0.25.
        PointF mirrored = SurfaceStub.MODE_1.transform(point, 1);
        assertEquals(List.of(0.75f, 0.5f, 0.25f, 0.25f), List.of(mirrored.x, mirrored.y,
                SurfaceStub.MODE_1.transform(point, 0).x, SurfaceStub.MODE_2.transform(point, 1).x));
    }

    @Test
    public void quirkProviderReadsDeviceIdentityAndBackportedFixBits() {
        // Kind 4 answers with the manufacturer for one manufacturer and with a prefixed
        // incremental version for another. It answers null for a third, and kind 8 answers true
        // once the brand changes.
        ShadowBuild.setManufacturer("HONOR");
        assertEquals("HONOR", new QuirkProvider(4).produce());
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setVersionIncremental("OS1.0.3.0.UNMCNXM");
        assertEquals("HyperOS OS1.0.3.0.UNMCNXM", new QuirkProvider(4).produce());
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setBrand("samsung");
        assertNull(new QuirkProvider(4).produce());
        ShadowBuild.setBrand("google");
        assertEquals(true, new QuirkProvider(8).produce());
        // Kind 9 turns the comma-separated long list into bit indexes. "1,1" gives 0 and 64, so
        // the second long supplies bits from 64 up. "5,x,3" gives only 0 and 2, the bits of 5. An
        // empty value gives no bits.
        Map<String, Set<Integer>> bits = Map.of("5,x,3", Set.of(0, 2), "1,1", Set.of(0, 64), "", Set.of());
        bits.forEach((property, expected) -> {
            ShadowSystemProperties.override("ro.build.backported_fixes.alias_bitset.long_list", property);
            assertEquals(property, expected, new QuirkProvider(9).produce());
        });
    }

    /**
     * Records each launched intent and throws ActivityNotFoundException for an intent that has no
     * action, so the launcher's failure path can be driven.
     */
    static final class Host implements host.IntentHost {
        final List<Intent> launched = new ArrayList<>();
        public Object getDispatcher() { return Dispatchers.getIO(); }
        public void launch(Intent intent) {
            if (intent.getAction() == null) throw new ActivityNotFoundException("no action");
            launched.add(intent);
        }
    }

    /**
     * Runs launchIntentCoroutine to completion on the calling thread with runBlocking. It requires
     * exactly one reported result and returns its toString, for example "Success(kotlin.Unit)".
     */
    private static String launch(Host host, Map<String, Object> extras) throws Exception {
        List<Object> results = new ArrayList<>();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> LaunchIntentCoroutineKt.launchIntentCoroutine(host, results::add, extras, cont));
        assertEquals(1, results.size());
        return results.get(0).toString();
    }

    @Test
    public void launchIntentBuildsTheIntentFromExtrasAndReportsTheOutcome() throws Exception {
        Host host = new Host();
        assertEquals("Success(kotlin.Unit)", launch(host, Map.of("action", Intent.ACTION_VIEW,
                "data", "https://example.org/x", "package", "org.example.app", "flags", Intent.FLAG_ACTIVITY_NEW_TASK)));
        Intent sent = host.launched.get(0);
        assertEquals(List.of(Intent.ACTION_VIEW, "https://example.org/x", "org.example.app", Intent.FLAG_ACTIVITY_NEW_TASK),
                List.of(sent.getAction(), sent.getDataString(), sent.getPackage(), sent.getFlags()));
        // A non-string action and a string flags value leave the intent without an action, so Host
        // throws. The failure is reported rather than thrown, and no second intent is recorded.
        String failed = launch(host, Map.of("action", 5, "flags", "1"));
        assertTrue(failed, failed.startsWith("Failure(android.content.ActivityNotFoundException: no action"));
        assertEquals(1, host.launched.size());
    }

    @Test
    public void scannerTasksAnswerThePendingResultOnceWithTheRightCode() {
        Reply reply = new Reply();
        app.barcode.ScannerHandler handler = new app.barcode.ScannerHandler();
        handler.pendingResult = reply;
        // Kind 12 answers the pending result with a barcode map and clears pendingResult. The
        // kind-13 run right after therefore has nothing to answer and adds nothing.
        new TaskRunnable(12, handler, List.of("code-1")).run();
        new TaskRunnable(13, handler, "late").run();
        assertEquals(List.of(Map.of("name", "barcode", "data", List.of("code-1"))), reply.seen);
        assertNull(handler.pendingResult);
        // With a pending result set again, kind 13 answers with the barcode error code and passes
        // the string as details.
        handler.pendingResult = reply;
        new TaskRunnable(13, handler, "boom").run();
        assertEquals("error:MOBILE_SCANNER_BARCODE_ERROR", reply.seen.get(1));
        assertEquals(List.of("boom"), reply.details);
        Reply errors = new Reply();
        // Kind 15 maps each exception class to its own error code, and a plain
        // IllegalStateException and null both fall back to the generic code.
        for (Exception e : new Exception[] {new app.barcode.AlreadyStartedError(), new app.barcode.CameraOpenError(),
                new app.barcode.NoCameraError(), new IllegalStateException(), null}) {
            new TaskRunnable(15, e, errors).run();
        }
        assertEquals(List.of("error:MOBILE_SCANNER_ALREADY_STARTED_ERROR", "error:MOBILE_SCANNER_CAMERA_ERROR",
                "error:MOBILE_SCANNER_NO_CAMERA_ERROR", "error:MOBILE_SCANNER_GENERIC_ERROR", "error:MOBILE_SCANNER_GENERIC_ERROR"),
                errors.seen);
        // Kind 14 turns the capture event into an eight-entry map whose "size" entry holds width
        // and height.
        new TaskRunnable(14, reply, new app.events.CaptureEvent(7L, 1280, 720, 0, true, 90, 0, 2, 1)).run();
        Map<?, ?> started = (Map<?, ?>) reply.seen.get(2);
        assertEquals(List.of(8, Map.of("width", 1280, "height", 720)), List.of(started.size(), started.get("size")));
    }

    @Test
    public void bookkeepingTasksRemoveByActionAddObserversOnceAndReleaseTheLatch() {
        app.subscriptions.SubscriptionRegistry registry = new app.subscriptions.SubscriptionRegistry();
        registry.subscriptions.put(new SettingsLauncher("a"), 1);
        registry.subscriptions.put(new SettingsLauncher("b"), 2);
        registry.subscriptions.put(new SettingsLauncher("a"), 3);
        // Kind 16 removes each subscription whose launcher equals one in the set. Removing by a
        // new SettingsLauncher("a") leaves only "b", which shows launchers compare by action.
        new TaskRunnable(16, new app.capture.SubscriptionHolder(registry), Set.of(new SettingsLauncher("a"))).run();
        assertEquals(List.of("b"), registry.subscriptions.keySet().stream().map(l -> l.action).toList());
        LiveData live = new LiveData();
        app.capture.ObserverCallback first = v -> { };
        app.capture.ObserverCallback second = v -> { };
        // Kind 18 adds each observer to the LiveData, but the repeated first observer is added
        // once. Two wrappers remain in insertion order, and the first is active.
        for (app.capture.ObserverCallback observer : List.of(first, first, second)) {
            new TaskRunnable(18, (app.capture.LiveDataHolder) () -> live, observer).run();
        }
        assertEquals(2, live.mObservers.size);
        assertSame(first, live.mObservers.start.key);
        assertSame(second, live.mObservers.start.next.key);
        assertTrue(((LiveData.ObserverWrapper) live.mObservers.start.value).mActive);
        CountDownLatch latch = new CountDownLatch(1);
        app.tasks.Delayed failing = () -> { throw new IllegalStateException("job failed"); };
        // Kind 21 rethrows the job's failure yet still counts the latch down, so a waiter is
        // released even when the job fails.
        assertThrows(IllegalStateException.class, () -> new TaskRunnable(21, failing, latch).run());
        assertEquals(0, latch.getCount());
    }

    @Test
    public void valuesWithANullFieldThatEqualsAllowsHashAlike() {
        // Both values hold null fields. Building the HashSet and finding an equal copy requires
        // hashCode and equals to accept nulls.
        Set<Object> set = new HashSet<>(List.of(
                new app.bridge.NotificationContent(app.bridge.VpnState.STOPPED, null, "Отключено", null, null),
                new ConfiguredOutput(2, new cameracore.DeferrableSurface(), null)));
        assertTrue(set.contains(new app.bridge.NotificationContent(app.bridge.VpnState.STOPPED, null, "Отключено", null, null)));
    }
}
