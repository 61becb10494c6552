/*
 * Runs one of many small deferred jobs from a single Runnable type. The constructor stores a
 * numeric selector and two untyped arguments, and run switches on the selector, casts both
 * arguments to the types that branch expects, and does the job. Branches cover camera surface and
 * observer bookkeeping, sending results or error codes to scanner and file callbacks, answering a
 * local-socket lookup, and the VPN service's watchdog and network-change handling. Arguments are
 * checked only by those casts, so a selector paired with the wrong argument types fails with
 * ClassCastException when run, not when built.
 */
package app.camera;

import app.bridge.AppLogger;
import app.bridge.ConnectionOwnerResolver;
import app.bridge.VpnState;
import app.bridge.NetworkMonitor;
import app.bridge.ServiceState;
import app.bridge.UnderlyingNetworkController;
import app.core.CloseHelper;
import app.core.ThreadCheck;
import app.network.NetworkValidator;
import app.profile.ProfileHelper;

import android.content.Intent;
import android.net.LocalSocket;
import android.net.Network;
import android.net.Uri;
import android.os.Debug;
import android.util.Log;
import android.view.Surface;

import com.shoesproxy.ShoesNative;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import app.core.ResultCompat;
import kotlin.ResultKt;
import kotlin.Unit;

import space.quadavio.client.VpnTileService;
import space.quadavio.client.QuadaVioService;

/**
 * Runnable shared by many call sites; {@code kind} selects the task and
 * {@code first}/{@code second} carry its two arguments.
 */
public final class TaskRunnable implements Runnable {
    /**
     * First argument of the selected job; its real type depends on kind and is recovered by a cast
     * inside run or a helper.
     */
    public final Object first;
    public final Object second;
    /**
     * Selects the branch in run: 0 to 28 have their own cases, and any other value falls into the
     * default surface branch.
     */
    public final int kind;

    /**
     * Nothing is validated here; a mismatch between kind and the argument types only shows up when
     * run executes.
     */
    public TaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Blocks until the surface's termination future completes. On success it decrements the active
     * count and logs it with the created count. Any exception from the wait, including
     * interruption, logs the stack trace text carried in second and then throws
     * IllegalArgumentException describing the surface.
     */
    private final void reportSurfaceTermination() {
        cameracore.DeferrableSurface deferrableSurface = (cameracore.DeferrableSurface) this.first;
        String stackTrace = (String) this.second;
        try {
            // get blocks the calling thread, so this job must run on a thread that is allowed to
            // wait.
            deferrableSurface.terminationFuture.get();
            // The active count is decremented only on normal termination; the failure path leaves
            // it unchanged.
            deferrableSurface.logTermination(cameracore.DeferrableSurface.activeCount.decrementAndGet(), cameracore.DeferrableSurface.createdCount.get(), "Surface terminated");
        } catch (Exception e) {
            AppLogger.warn("DeferrableSurface", "Unexpected surface termination for " + deferrableSurface + "\nStack Trace:\n" + stackTrace);
            // closed and useCount are read under the surface's own lock so the message shows a
            // consistent pair; the lock is released as the exception leaves the block.
            synchronized (deferrableSurface.lock) {
                throw new IllegalArgumentException(String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", deferrableSurface, deferrableSurface.closed, Integer.valueOf(deferrableSurface.useCount)), e);
            }
        }
    }

    /**
     * Removes one member from its group under the group lock. When that leaves the group empty,
     * the shared handle is closed and both handle and tail are cleared, so an emptied group keeps
     * no closed handle.
     */
    private final void releaseObserver() {
        app.capture.FlowGroup flowGroup = (app.capture.FlowGroup) this.first;
        app.capture.FlowMember flowMember = (app.capture.FlowMember) this.second;
        synchronized (flowGroup.lock) {
            flowGroup.members.remove(flowMember);
            if (flowGroup.members.isEmpty()) {
                flowGroup.handle.close(null);
                flowGroup.handle = null;
                flowGroup.tail = null;
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Hands the entry to the sink on whatever thread runs this task; case 3 has the
                // same shape for a different payload.
                TaskEntry taskEntry = (TaskEntry) this.first;
                app.capture.ResultSink resultSink = (app.capture.ResultSink) this.second;
                resultSink.accept(taskEntry);
                return;
            case 1:
                PipelineTask pipelineTask = (PipelineTask) this.first;
                app.futures.Completer completer = (app.futures.Completer) this.second;
                // Teardown of the presence source is guarded by getAndSet, so only the first run
                // that flips stopped clears the cache, stops the flow and closes the lazy
                // resource; later runs skip straight to the executor and completer steps.
                app.presence.PresenceSource presenceSource = pipelineTask.presence;
                if (!presenceSource.stopped.getAndSet(true)) {
                    app.presence.CameraIdCache cameraIdCache = presenceSource.cache;
                    // active is cleared before taking the cache lock, then the cached value,
                    // generation and id list are reset together under it.
                    cameraIdCache.active = false;
                    synchronized (cameraIdCache.lock) {
                        cameraIdCache.cached = null;
                        cameraIdCache.generation = 0;
                        cameraIdCache.ids.clear();
                    }
                    app.presence.CameraIdFlow cameraIdFlow = presenceSource.flow;
                    Log.i("PipePresenceSrc", "Stopping camera ID flow collection.");
                    // compareAndSet makes cancelling the collection job happen once even if
                    // collection was already stopped elsewhere; the job field is cleared only in
                    // that case.
                    if (cameraIdFlow.collecting.compareAndSet(true, false)) {
                        app.coroutines.CancelHandle cancelHandle = cameraIdFlow.job;
                        if (cancelHandle != null) {
                            cancelHandle.cancel(null);
                        }
                        cameraIdFlow.job = null;
                    }
                    // Skipped when the gate is not initialized; if it is, closing an already
                    // closed resource fails the check below with IllegalStateException.
                    if (presenceSource.gate.isInitialized()) {
                        app.resources.ClosableLazy closableLazy = (app.resources.ClosableLazy) presenceSource.gate.getValue();
                        synchronized (closableLazy.lock) {
                            if (closableLazy.closed) {
                                throw new IllegalStateException("Check failed.");
                            }
                            ((app.tasks.ClosableResource) closableLazy.owner.ref.get()).close();
                            closableLazy.closed = true;
                        }
                    }
                }
                // With no thread recorded, the executor and thread are left alone.
                if (pipelineTask.thread != null) {
                    Executor executor = pipelineTask.executor;
                    if (executor instanceof SerialExecutor) {
                        SerialExecutor serialExecutor = (SerialExecutor) executor;
                        synchronized (serialExecutor.lock) {
                            // The check and the shutdown share the executor's lock; only a
                            // SerialExecutor is shut down, any other executor is left running.
                            if (!serialExecutor.service.isShutdown()) {
                                serialExecutor.service.shutdown();
                            }
                        }
                    }
                    pipelineTask.thread.quit();
                }
                // The completer is set with null on every path through this case, including when
                // the presence source had already been stopped.
                completer.set(null);
                return;
            case 2:
                Releasable releasable = (Releasable) this.first;
                Releasable releasable2 = (Releasable) this.second;
                // first must be non-null; second is optional and released after it.
                releasable.release();
                if (releasable2 != null) {
                    releasable2.release();
                    return;
                }
                return;
            case 3:
                CallbackTask callbackTask = (CallbackTask) this.first;
                app.capture.ResultSink resultSink2 = (app.capture.ResultSink) this.second;
                resultSink2.accept(callbackTask);
                return;
            case 4:
                ((ResultDispatcher) this.first).dispatch((PendingResult) this.second);
                return;
            case 5:
                ((app.channel.FileSaveSink) this.first).success(((Uri) this.second).getPath());
                return;
            case 6:
                ((app.channel.FileSaveSink) this.first).error("Error while saving file", ((IOException) this.second).getMessage());
                return;
            case 7:
                // Results go to the delegate of the passed callback, not to the passed callback.
                reply.ResultCallback resultCallback = ((app.channel.ResultWrapper) this.first).delegate;
                try {
                    resultCallback.success(this.second);
                    return;
                } catch (OutOfMemoryError ignored) {
                    resultCallback.error("out_of_memory", null, "Selected files are too large to load into memory.");
                    return;
                }
            case 8:
                ((app.coroutines.EventSink) this.first).emit((app.dispatch.EventPayload) this.second, Unit.INSTANCE);
                return;
            case 9:
                app.text.ReplyHolder replyHolder = (app.text.ReplyHolder) this.first;
                // With no reply sink attached, the value is dropped.
                app.scanner.ReplySink replySink = (app.scanner.ReplySink) replyHolder.reply;
                if (replySink != null) {
                    replySink.send((Serializable) this.second);
                    return;
                }
                return;
            case 10:
                app.text.ReplyHolder replyHolder2 = (app.text.ReplyHolder) this.first;
                String errorText = (String) this.second;
                app.scanner.ReplySink replySink2 = (app.scanner.ReplySink) replyHolder2.reply;
                if (replySink2 != null) {
                    app.scanner.EventStreamState streamState = replySink2.streamState;
                    // The error is sent only while the sink is not done and is still the stream's
                    // current sink, so a superseded or finished sink stays silent.
                    if (!replySink2.done.get() && ((AtomicReference) streamState.current).get() == replySink2) {
                        app.scanner.EventTarget eventTarget = (app.scanner.EventTarget) streamState.target;
                        // The encoded message carries the error code, null details and the text
                        // from second, and is sent under the target's request id.
                        eventTarget.messenger.send(eventTarget.requestId, eventTarget.codec.encode("MOBILE_SCANNER_BARCODE_ERROR", null, errorText));
                        return;
                    }
                    return;
                }
                return;
            case 11:
                Future future = (app.async.TaskFuture) this.first;
                app.callbacks.FailureHandler failureHandler = (app.callbacks.FailureHandler) this.second;
                try {
                    // Blocks until the future completes; success does nothing, while any exception
                    // from get, such as failure, cancellation or interruption, calls onFailure.
                    future.get();
                    return;
                } catch (Exception ignored) {
                    failureHandler.onFailure();
                    return;
                }
            case 12:
                app.barcode.ScannerHandler scannerHandler = (app.barcode.ScannerHandler) this.first;
                List list = (List) this.second;
                // The pending result is answered at most once and then cleared, so a later barcode
                // or error finds null and sends nothing.
                reply.ResultCallback resultCallback2 = scannerHandler.pendingResult;
                if (resultCallback2 != null) {
                    // The reply map has two keys: name set to "barcode" and data holding the list
                    // from second.
                    resultCallback2.success(collections.MapUtils.mapOf(new app.pairs.KeyValue("name", "barcode"), new app.pairs.KeyValue("data", list)));
                }
                // Cleared even when no result was pending.
                scannerHandler.pendingResult = null;
                return;
            case 13:
                app.barcode.ScannerHandler scannerHandler2 = (app.barcode.ScannerHandler) this.first;
                String errorMessage = (String) this.second;
                reply.ResultCallback resultCallback3 = scannerHandler2.pendingResult;
                if (resultCallback3 != null) {
                    resultCallback3.error("MOBILE_SCANNER_BARCODE_ERROR", null, errorMessage);
                }
                scannerHandler2.pendingResult = null;
                return;
            case 14:
                reply.ResultCallback resultCallback4 = (reply.ResultCallback) this.first;
                app.events.CaptureEvent captureEvent = (app.events.CaptureEvent) this.second;
                // Eight top-level keys; size is a nested map of width and height, so a 1280 by 720
                // frame gives size {width 1280, height 720}.
                app.pairs.KeyValue[] keyValueArr = {new app.pairs.KeyValue("textureId", captureEvent.textureId), new app.pairs.KeyValue("size", collections.MapUtils.mapOf(new app.pairs.KeyValue("width", captureEvent.width), new app.pairs.KeyValue("height", captureEvent.height))), new app.pairs.KeyValue("naturalDeviceOrientation", captureEvent.naturalDeviceOrientation), new app.pairs.KeyValue("handlesCropAndRotation", captureEvent.handlesCropAndRotation), new app.pairs.KeyValue("sensorOrientation", captureEvent.sensorOrientation), new app.pairs.KeyValue("currentTorchState", captureEvent.currentTorchState), new app.pairs.KeyValue("numberOfCameras", captureEvent.numberOfCameras), new app.pairs.KeyValue("cameraDirection", captureEvent.cameraDirection)};
                resultCallback4.success(collections.MapUtils.mapOf(keyValueArr));
                return;
            case 15:
                Exception exc = (Exception) this.first;
                reply.ResultCallback resultCallback5 = (reply.ResultCallback) this.second;
                // Each known exception type maps to its own error code; anything else, including a
                // null exception since instanceof is false for null, gets the generic code.
                if (exc instanceof app.barcode.AlreadyStartedError) {
                    resultCallback5.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", null, "The scanner was already started.");
                    return;
                } else if (exc instanceof app.barcode.CameraOpenError) {
                    resultCallback5.error("MOBILE_SCANNER_CAMERA_ERROR", null, "An error occurred when opening the camera.");
                    return;
                } else if (exc instanceof app.barcode.NoCameraError) {
                    resultCallback5.error("MOBILE_SCANNER_NO_CAMERA_ERROR", null, "No cameras available.");
                    return;
                } else {
                    resultCallback5.error("MOBILE_SCANNER_GENERIC_ERROR", null, "An unknown error occurred.");
                    return;
                }
            case 16:
                app.capture.SubscriptionHolder subscriptionHolder = (app.capture.SubscriptionHolder) this.first;
                Set set = (Set) this.second;
                app.subscriptions.SubscriptionRegistry subscriptionRegistry = subscriptionHolder.registry;
                // The thread check runs before the registry lock is taken.
                ThreadCheck.checkThread();
                synchronized (subscriptionRegistry.lock) {
                    // For each launcher in the set, every registry key with an equal action is
                    // removed, matching by action rather than identity; an empty set removes
                    // nothing.
                    Iterator it = set.iterator();
                    while (it.hasNext()) {
                        SettingsLauncher settingsLauncher = (SettingsLauncher) it.next();
                        Set<SettingsLauncher> keySet = subscriptionRegistry.subscriptions.keySet();
                        // Matches are collected into a separate list first and removed afterwards,
                        // because removing from the map while iterating its key set would throw
                        // ConcurrentModificationException.
                        ArrayList arrayList = new ArrayList();
                        for (SettingsLauncher settingsLauncher2 : keySet) {
                            if (settingsLauncher2.action.equals(settingsLauncher.action)) {
                                arrayList.add(settingsLauncher2);
                            }
                        }
                        Iterator it2 = arrayList.iterator();
                        while (it2.hasNext()) {
                            subscriptionRegistry.subscriptions.remove((SettingsLauncher) it2.next());
                        }
                    }
                }
                return;
            case 17:
                app.capture.FlowMember flowMember = (app.capture.FlowMember) this.first;
                androidx.lifecycle.Observer observer = (androidx.lifecycle.Observer) this.second;
                flowMember.owner().liveData().removeObserver(observer);
                return;
            case 18:
                app.capture.LiveDataHolder liveDataHolder = (app.capture.LiveDataHolder) this.first;
                app.capture.ObserverCallback observerCallback = (app.capture.ObserverCallback) this.second;
                androidx.lifecycle.LiveData liveData = liveDataHolder.liveData();
                androidx.lifecycle.LiveData.assertMainThread("observeForever");
                androidx.lifecycle.LiveData.ObserverWrapper wrapper = new androidx.lifecycle.LiveData.AlwaysActiveObserver(liveData, observerCallback);
                // Looks up the callback in the observer map; when absent, a new entry holding the
                // new wrapper is appended at the tail, and when present the existing wrapper is
                // kept as previous.
                app.linked.LinkedEntryMap observers = liveData.mObservers;
                app.linked.LinkedEntry existing = observers.getEntry(observerCallback);
                Object previous = null;
                if (existing != null) {
                    previous = existing.value;
                } else {
                    // append the new wrapper at the end of the observer list
                    app.linked.LinkedEntry entry = new app.linked.LinkedEntry(observerCallback, wrapper);
                    // size is raised by hand because the entry is linked in directly rather than
                    // through a map method.
                    observers.size++;
                    app.linked.LinkedEntry last = observers.end;
                    // In an empty list the new entry becomes both start and end; otherwise it is
                    // linked after the old tail in both directions.
                    if (last == null) {
                        observers.start = entry;
                        observers.end = entry;
                    } else {
                        last.next = entry;
                        entry.previous = last;
                        observers.end = entry;
                    }
                }
                androidx.lifecycle.LiveData.ObserverWrapper previousWrapper = (androidx.lifecycle.LiveData.ObserverWrapper) previous;
                // An existing wrapper of the type checked here is rejected; only a freshly added
                // entry, where previous is null, gets activeStateChanged(true) called; any other
                // existing wrapper leaves the call as a no-op, so registering the same callback
                // twice has no further effect.
                if (previousWrapper instanceof androidx.lifecycle.LiveData.LifecycleBoundObserver) {
                    throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
                } else if (previousWrapper == null) {
                    wrapper.activeStateChanged(true);
                    return;
                } else {
                    return;
                }
            case 19:
                releaseObserver();
                return;
            case 20:
                reportSurfaceTermination();
                return;
            case 21:
                app.tasks.Delayed delayed = (app.tasks.Delayed) this.first;
                CountDownLatch countDownLatch = (CountDownLatch) this.second;
                // countDown sits in finally so a thread waiting on the latch is released even when
                // run throws; the exception still propagates.
                try {
                    delayed.run();
                    return;
                } finally {
                    countDownLatch.countDown();
                }
            case 22:
                // answers one lookup line from a peer running under this app's uid
                ConnectionOwnerResolver resolver = (ConnectionOwnerResolver) this.first;
                LocalSocket localSocket = (LocalSocket) this.second;
                util.Checks.checkNotNull(localSocket);
                try {
                    if (localSocket.getPeerCredentials().getUid() == android.os.Process.myUid()) {
                        InputStream inputStream = localSocket.getInputStream();
                        util.Checks.checkNotNullExpressionValue("getInputStream(...)", inputStream);
                        Charset charset = text.TextCharsets.charset;
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset), 8192);
                        // Only one line is read; a peer that closes without sending a line gets no
                        // reply.
                        String readLine = bufferedReader.readLine();
                        if (readLine != null) {
                            OutputStream outputStream = localSocket.getOutputStream();
                            // The reply is the resolver's answer plus a newline, UTF-8 encoded, so
                            // the peer can read it as one line.
                            byte[] bytes = resolver.ownerPackageOf(readLine).concat("\n").getBytes(charset);
                            util.Checks.checkNotNullExpressionValue("getBytes(...)", bytes);
                            outputStream.write(bytes);
                            localSocket.getOutputStream().flush();
                        }
                    }
                } catch (Exception ignored) {
                } catch (Throwable th) {
                    try {
                        localSocket.close();
                    } catch (Exception ignored) {
                    }
                    throw th;
                }
                try {
                    localSocket.close();
                } catch (Exception ignored) {
                }
                return;
            case 23:
                reply.ResultCallback resultCallback6 = (reply.ResultCallback) this.first;
                List exitReasons = (List) this.second;
                resultCallback6.success(exitReasons);
                return;
            case 24:
                reply.ResultCallback resultCallback7 = (reply.ResultCallback) this.first;
                byte[] iconPng = (byte[]) this.second;
                resultCallback7.success(iconPng);
                return;
            case 25:
                NetworkMonitor networkMonitor = (NetworkMonitor) this.first;
                app.callbacks.FailureHandler failureHandler2 = (app.callbacks.FailureHandler) this.second;
                // When the monitor is stopped, nothing happens, not even the failure callback.
                if (!networkMonitor.stopped) {
                    failureHandler2.onFailure();
                    // registered keeps the timeout task from being posted more than once; it fires
                    // 700 ms after the first failure.
                    if (!networkMonitor.registered) {
                        networkMonitor.registered = true;
                        networkMonitor.handler.postDelayed(networkMonitor.timeoutTask, 700L);
                        return;
                    }
                    return;
                }
                return;
            case 26:
                VpnTileService vpnTileService = (VpnTileService) this.first;
                Intent intent = (Intent) this.second;
                // Opens the activity for the intent through the tile service.
                vpnTileService.startActivityCollapsed(intent);
                return;
            case 27:
                // periodic watchdog: reacts to a dead core and logs memory usage now and then
                QuadaVioService quadaVioService = (QuadaVioService) this.first;
                app.refs.WatchCounter watchCounter = (app.refs.WatchCounter) this.second;
                ProfileHelper profileHelper = QuadaVioService.stateHub;
                if (quadaVioService.nativeHandle != 0 && QuadaVioService.currentState.status == VpnState.RUNNING) {
                    if (!ShoesNative.isRunning()) {
                        String failure = quadaVioService.lastFailure();
                        // The core's last failure text is used when present, with a fixed message
                        // as fallback.
                        if (failure == null) {
                            failure = "Ядро остановилось";
                        }
                        AppLogger.logger.error("QuadaVio", "core died: " + failure + ", killSwitch=" + quadaVioService.killSwitch, null);
                        // With the kill switch on, the service tears down its watchers itself
                        // instead of calling stopVpn, then publishes an ERROR state whose message
                        // is the failure text plus a fixed suffix.
                        if (quadaVioService.killSwitch) {
                            Future future2 = quadaVioService.pendingTask;
                            if (future2 != null) {
                                future2.cancel(false);
                            }
                            quadaVioService.pendingTask = null;
                            NetworkMonitor networkMonitor2 = quadaVioService.networkWatch;
                            if (networkMonitor2 != null) {
                                networkMonitor2.stop();
                            }
                            quadaVioService.networkWatch = null;
                            // Removing the watchdog callbacks keeps this task from being run again
                            // after the core died.
                            quadaVioService.mainHandler.removeCallbacks(quadaVioService.watchdogTask);
                            quadaVioService.releaseWakeLock();
                            if (quadaVioService.nativeHandle != 0) {
                                // A throw from stopping the native core is captured and ignored;
                                // the handle is zeroed and the log rotated either way.
                                try {
                                    ShoesNative.stop(quadaVioService.nativeHandle);
                                    ResultCompat.constructor_impl(Unit.INSTANCE);
                                } catch (Throwable th2) {
                                    ResultCompat.constructor_impl(ResultKt.createFailure(th2));
                                }
                                quadaVioService.nativeHandle = 0;
                                profileHelper.rotateCoreLog(quadaVioService);
                            }
                            ProfileHelper.notifyStateChanged(new ServiceState(VpnState.ERROR, null, 0, failure + ". Интернет заблокирован до переподключения", 6));
                            QuadaVioService.refreshNotification(quadaVioService, QuadaVioService.currentState);
                            return;
                        }
                        // Without the kill switch the service is simply stopped with the failure
                        // text.
                        quadaVioService.stopVpn(failure);
                        return;
                    }
                    // Ticks drive two schedules: log rotation on every eighth tick (8, 16, 24,
                    // ...) and a memory snapshot on ticks 5, 305, 605 and so on.
                    watchCounter.ticks++;
                    if (watchCounter.ticks % 8 == 0) {
                        profileHelper.rotateCoreLog(quadaVioService);
                    }
                    if (watchCounter.ticks % 300 == 5) {
                        // memory, thread count and open file snapshot
                        Object snapshotResult;
                        try {
                            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
                            Debug.getMemoryInfo(memoryInfo);
                            // getTotalPss reports kilobytes, so multiplying by 1024 gives bytes
                            // for the thresholds below.
                            long pssBytes = memoryInfo.getTotalPss() * 1024L;
                            Object threadsResult;
                            try {
                                // Scans /proc/self/status for the first line starting with
                                // Threads: and keeps the trimmed text after the colon, so
                                // "Threads:\t42" yields "42"; a missing line or read failure shows
                                // "?".
                                Closeable statusReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File("/proc/self/status")), text.TextCharsets.charset), 8192);
                                String threadsValue;
                                try {
                                    Iterator lines = new app.sequences.OnceSequence(new app.text.ReaderLines(2, statusReader)).iterator();
                                    String threadsLine = null;
                                    while (lines.hasNext()) {
                                        String line = (String) lines.next();
                                        if (text.TextReplacer.startsWith(line, "Threads:", false)) {
                                            threadsLine = line;
                                            break;
                                        }
                                    }
                                    threadsValue = threadsLine != null ? text.TextOps.trim(app.text.StringUtils.substringAfter(threadsLine, ":", threadsLine)).toString() : null;
                                } catch (Throwable th4) {
                                    // On a read failure the reader is closed with that failure
                                    // before rethrowing, so the outer catch still records it.
                                    CloseHelper.closeSuppressed(statusReader, th4);
                                    throw th4;
                                }
                                statusReader.close();
                                threadsResult = ResultCompat.constructor_impl(threadsValue);
                            } catch (Throwable th5) {
                                threadsResult = ResultCompat.constructor_impl(ResultKt.createFailure(th5));
                            }
                            String threads = (String) (ResultCompat.isFailure_impl(threadsResult) ? null : threadsResult);
                            String threadCount = threads == null ? "?" : threads;
                            String[] openFiles = new File("/proc/self/fd").list();
                            // File.list returns null when the directory cannot be read, reported
                            // as -1 open files.
                            int openFileCount = openFiles != null ? openFiles.length : -1;
                            String report = "memory: pss " + QuadaVioService.formatKilobytes(memoryInfo.getTotalPss())
                                    + " (java " + QuadaVioService.formatKilobytes(memoryInfo.dalvikPss) + ", native "
                                    + QuadaVioService.formatKilobytes(memoryInfo.nativePss) + ", other "
                                    + QuadaVioService.formatKilobytes(memoryInfo.otherPss) + "), threads " + threadCount
                                    + ", open files " + openFileCount;
                            long previousBytes = quadaVioService.lastPssBytes;
                            // Growth counts as fast when an earlier sample exists and PSS rose by
                            // at least 134217728 bytes (128 MiB) since it; the first sample never
                            // counts.
                            boolean grewFast = previousBytes > 0L && pssBytes - previousBytes >= 134217728L;
                            quadaVioService.lastPssBytes = pssBytes;
                            // A warning is logged when growth is fast or PSS reaches 419430400
                            // bytes (400 MiB); for example 200 MiB then 340 MiB warns on growth
                            // even though 340 MiB is below the limit.
                            if (!grewFast && pssBytes < 419430400L) {
                                AppLogger.logger.debug("QuadaVio", report);
                            } else {
                                AppLogger.logger.warn("QuadaVio", report + " \u2014 too much memory", null);
                            }
                            snapshotResult = ResultCompat.constructor_impl(Unit.INSTANCE);
                        } catch (Throwable th6) {
                            snapshotResult = ResultCompat.constructor_impl(ResultKt.createFailure(th6));
                        }
                        // Any failure while taking the snapshot is logged as a warning rather than
                        // thrown out of the task.
                        Throwable snapshotError = ResultCompat.exceptionOrNull_impl(snapshotResult);
                        if (snapshotError != null) {
                            AppLogger.logger.warn("QuadaVio", "memory snapshot failed: " + snapshotError, null);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 28:
                QuadaVioService quadaVioService2 = (QuadaVioService) this.first;
                app.refs.WatchHolder watchHolder = (app.refs.WatchHolder) this.second;
                NetworkMonitor networkMonitor3 = quadaVioService2.networkWatch;
                Object watch = watchHolder.watch;
                // watch must have been set before this task runs; an unset holder throws here.
                if (watch == null) {
                    util.Checks.throwUninitialized("watch");
                    throw null;
                }
                // Runs only if the service still holds the very monitor this task was created for,
                // compared by identity, and the core is running; tasks from a replaced monitor do
                // nothing.
                if (networkMonitor3 == (NetworkMonitor) watch && quadaVioService2.nativeHandle != 0 && QuadaVioService.currentState.status == VpnState.RUNNING) {
                    UnderlyingNetworkController underlyingNetworkController = quadaVioService2.routeWatcher;
                    if (underlyingNetworkController != null) {
                        // Underlying-network handling is skipped when the method name resolves
                        // to null.
                        String methodName = (String) UnderlyingNetworkController.setUnderlyingNetworksMethod.getValue();
                        if (methodName != null) {
                            Network activeNetwork = underlyingNetworkController.connectivityManager.getActiveNetwork();
                            if (activeNetwork != null) {
                                // A network that fails the usability check is treated as absent,
                                // and the underlying network is reapplied only when the usable
                                // network differs from the one last applied.
                                if (!NetworkValidator.isUsable(underlyingNetworkController.connectivityManager.getNetworkCapabilities(activeNetwork))) {
                                    activeNetwork = null;
                                }
                                if (activeNetwork != null && !activeNetwork.equals(underlyingNetworkController.activeNetwork)) {
                                    underlyingNetworkController.activeNetwork = activeNetwork;
                                    underlyingNetworkController.applyUnderlying(methodName, activeNetwork);
                                }
                            }
                        }
                    }
                    Object resetResult;
                    try {
                        // Connections are reset whether or not the network was reapplied; a throw
                        // from the native call is mapped to -1 so it is logged as a failed reset.
                        resetResult = ResultCompat.constructor_impl(Integer.valueOf(ShoesNative.resetConnections()));
                    } catch (Throwable th3) {
                        resetResult = ResultCompat.constructor_impl(ResultKt.createFailure(th3));
                    }
                    int resetCode = ((Number) (ResultCompat.isFailure_impl(resetResult) ? -1 : resetResult)).intValue();
                    // A result of 0 counts as success; any other value, including -1, is logged as
                    // a warning with that code.
                    if (resetCode == 0) {
                        AppLogger.logger.debug("QuadaVio", "connections reset after network change");
                        return;
                    } else {
                        AppLogger.logger.warn("QuadaVio", "connection reset failed: " + resetCode, null);
                        return;
                    }
                }
                return;
            default:
                app.surfaces.SurfaceEntry surfaceEntry = (app.surfaces.SurfaceEntry) this.first;
                app.surfaces.SurfaceKey surfaceKey = (app.surfaces.SurfaceKey) this.second;
                // Gets or creates the surface for this entry's id, hands it to the target and
                // records it under the key; putting with the same key replaces the earlier
                // recorded surface.
                Surface surface = surfaceKey.getOrCreate(surfaceEntry.id, new app.output.SurfaceCallback(1, surfaceEntry, surfaceKey));
                surfaceEntry.target.setSurface(surface);
                surfaceEntry.surfaces.put(surfaceKey, surface);
                return;
        }
    }
}
