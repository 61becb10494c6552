/*
 * The proxy core's log in the files directory: core.log, rolled to core.log.1. The core writes
 * the log itself once given its path through the open function (ShoesNative.setLogFile, which
 * returns 0 on success). ProfileHelper keeps one CoreLog and uses it as the lock around rotation.
 */
package store;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class CoreLog {
    public final File logFile;
    public final File rolledFile;

    public CoreLog(File filesDir) {
        this.logFile = new File(filesDir, "core.log");
        this.rolledFile = new File(filesDir, "core.log.1");
    }

    /** Hands the log path to opener; true when opener returns 0. */
    public synchronized Boolean open(Function1 opener) {
        Object code = opener.invoke(this.logFile.getAbsolutePath());
        return Boolean.valueOf(code instanceof Integer && ((Integer) code).intValue() == 0);
    }

    /**
     * Rolls core.log over to core.log.1 (replacing an older one), then reopens core.log through
     * opener. False when the rename fails or the reopen does not return 0.
     */
    public synchronized boolean rotate(Function1 opener) {
        if (this.rolledFile.exists() && !this.rolledFile.delete()) {
            return false;
        }
        if (this.logFile.exists() && !this.logFile.renameTo(this.rolledFile)) {
            return false;
        }
        return open(opener).booleanValue();
    }

    /** The lines of core.log.1 then core.log, oldest first; a missing file adds none. */
    public synchronized List lines() throws IOException {
        List lines = new ArrayList();
        for (File file : new File[]{this.rolledFile, this.logFile}) {
            if (file.exists()) {
                lines.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
            }
        }
        return lines;
    }
}
