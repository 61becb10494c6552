// Stand-in for the device's local sockets (see ShadowLocalServerSocket): connect() finds the
// server bound under the name in this process and joins the two ends by a pipe each way; the peer
// is always this process.
package host;

import android.net.Credentials;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Process;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.Pipe;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    private InputStream in;
    private OutputStream out;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException {
        ShadowLocalServerSocket server = ShadowLocalServerSocket.bound.get(endpoint.getName());
        if (server == null) {
            throw new IOException("Connection refused: " + endpoint.getName());
        }
        Pipe toServer = Pipe.open();
        Pipe toClient = Pipe.open();
        in = Channels.newInputStream(toClient.source());
        out = Channels.newOutputStream(toServer.sink());
        LocalSocket accepted = new LocalSocket();
        ShadowLocalSocket end = Shadow.extract(accepted);
        end.in = Channels.newInputStream(toServer.source());
        end.out = Channels.newOutputStream(toClient.sink());
        server.pending.add(accepted);
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        if (in == null) {
            throw new IOException("not connected");
        }
        return in;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        if (out == null) {
            throw new IOException("not connected");
        }
        return out;
    }

    @Implementation
    protected Credentials getPeerCredentials() {
        // Unlike Android, which reads the connected peer's pid, uid and gid from the socket, this
        // stub always reports this process and passes its uid as the gid.
        return new Credentials(Process.myPid(), Process.myUid(), Process.myUid());
    }

    @Implementation
    protected void close() throws IOException {
        if (in != null) {
            in.close();
            out.close();
        }
    }
}
