/*
 * Stand-in for the proxy core com.shoesproxy.ShoesNative (a native library that no registry
 * serves). It moves no traffic: it only keeps state for the handles it gives out, so callers see a
 * core that starts, runs, stops, reports a version and writes a log file.
 */
package com.shoesproxy;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public final class ShoesNative {
    public static final ShoesNative INSTANCE = new ShoesNative();

    private static final Set<Long> instances = new HashSet<>();
    private static long nextHandle = 1;
    private static long vpnHandle;
    private static String level = "info";
    private static String logPath;
    private static String lastError;
    /** The owner resolver's local socket that the running core asks (read by the console host). */
    public static volatile String ownerSocket;

    private ShoesNative() {}

    public static synchronized void init(String logLevel) {
        level = logLevel;
    }

    /** Opens (or reopens) the core log at path; 0 on success. */
    public static synchronized int setLogFile(String path) {
        logPath = path;
        return log("log opened, level " + level) ? 0 : -1;
    }

    public static String getVersion() {
        return "shoes-stand-in 0.0.0";
    }

    /** Starts the VPN core on a tun descriptor; returns a handle, or 0 with lastError set. */
    public static synchronized long start(String config, int tunFd, String ownerSocket) {
        if (config == null || config.trim().isEmpty()) {
            lastError = "empty config";
            return 0;
        }
        if (vpnHandle != 0) {
            stop(vpnHandle);
        }
        lastError = null;
        ShoesNative.ownerSocket = ownerSocket;
        vpnHandle = nextHandle++;
        log("vpn core started, fd " + tunFd + ", handle " + vpnHandle);
        return vpnHandle;
    }

    public static synchronized boolean isRunning() {
        return vpnHandle != 0;
    }

    public static synchronized void stop(long handle) {
        if (handle != 0 && handle == vpnHandle) {
            vpnHandle = 0;
            log("vpn core stopped");
        }
    }

    /** Drops open connections of the running core; 0 on success, 1 when nothing runs. */
    public static synchronized int resetConnections() {
        return vpnHandle != 0 ? 0 : 1;
    }

    public static synchronized String lastError() {
        return lastError;
    }

    /** Starts a standalone proxy instance; returns its handle, or -1 for an empty config. */
    public static synchronized long startInstance(String config) {
        if (config == null || config.trim().isEmpty()) {
            return -1;
        }
        long handle = nextHandle++;
        instances.add(handle);
        log("instance " + handle + " started");
        return handle;
    }

    public static synchronized boolean stopInstance(long handle) {
        boolean removed = instances.remove(handle);
        if (removed) {
            log("instance " + handle + " stopped");
        }
        return removed;
    }

    private static boolean log(String line) {
        if (logPath == null) {
            return false;
        }
        try (FileWriter out = new FileWriter(logPath, true)) {
            out.write(line + "\n");
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
