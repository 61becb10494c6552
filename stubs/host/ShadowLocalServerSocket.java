// Stand-in for the device's local (abstract-namespace) sockets, which this host cannot create:
// a Robolectric shadow that binds names inside this process. A client's connect queues the server
// end of a new connection for accept(); close() wakes a blocked accept with an IOException.
package host;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    static final Map<String, ShadowLocalServerSocket> bound = new ConcurrentHashMap<>();
    private static final Object CLOSED = new Object();
    final BlockingQueue<Object> pending = new LinkedBlockingQueue<>();
    private String name;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        if (bound.putIfAbsent(name, this) != null) {
            throw new IOException("Address already in use: " + name);
        }
        this.name = name;
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        Object next;
        try {
            next = pending.take();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        if (next == CLOSED) {
            pending.add(CLOSED);
            throw new IOException("socket closed");
        }
        return (LocalSocket) next;
    }

    @Implementation
    protected void close() {
        bound.remove(name, this);
        pending.add(CLOSED);
    }
}
