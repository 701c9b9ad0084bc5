/*
 * onCreate starts a reader thread running keepConnected and a single-thread writer; onDestroy
 * stops both and closes the socket. The reader connects, publishes the socket, notifies the
 * listener, then passes each line on until the stream ends or fails, clears the socket and waits
 * before trying again. sendMessage queues each write against the socket current at that moment.
 */
package cn.garlefen.inwatch.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import cn.garlefen.inwatch.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps one TCP connection to the push server. Frames are one JSON text per line, both ways.
 * The server is HOST:PORT unless the system properties "inwatch.push.host" and
 * "inwatch.push.port" name another (read on each connect). After a drop it connects again every
 * RECONNECT_DELAY ms, and on every new connection it calls onReConnectedToSockerServer, as the
 * server knows a client only after its socket login.
 */
public class BackService extends Service {
    private static final String HOST = "push.inwatch.example";
    private static final int PORT = 9601;
    private static final long RECONNECT_DELAY = 2000L;

    /**
     * Volatile because each is written on one thread and read on another: binder callers, the
     * reader thread, the writer and onDestroy.
     */
    private volatile IServiceOnDatalInterface listener;
    private volatile Socket socket;
    private volatile boolean running;
    private Thread readThread;
    /**
     * Writes leave the caller's thread (the main thread may not use the network) in call order.
     */
    private ExecutorService writer;

    private final IBackService.Stub binder = new IBackService.Stub() {
        @Override
        public boolean sendMessage(final String message) {
            final Socket s = socket;
            if (s == null || writer.isShutdown())
                return false;
            // A frame queued just before a drop is written to the old socket and fails there; the
            // write error then only closes that old socket.
            writer.execute(() -> write(s, message));
            return true;
        }

        @Override
        public void registerListener(IServiceOnDatalInterface l) {
            listener = l;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        writer = Executors.newSingleThreadExecutor();
        readThread = new Thread(this::keepConnected, "BackService");
        readThread.start();
    }

    @Override
    public void onDestroy() {
        running = false;
        // shutdownNow drops queued frames; sendMessage then returns false because the executor
        // reports shutdown.
        writer.shutdownNow();
        close(socket);
        readThread.interrupt();
        super.onDestroy();
    }

    private void keepConnected() {
        while (running) {
            Socket s = null;
            try {
                s = new Socket(System.getProperty("inwatch.push.host", HOST),
                        Integer.getInteger("inwatch.push.port", PORT));
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(),
                        StandardCharsets.UTF_8));
                socket = s;
                // onDestroy may run while the connect blocks: its close(socket) then saw null, so
                // this check returns and finally closes the new socket.
                if (!running)
                    return;
                IServiceOnDatalInterface l = listener;
                if (l != null)
                    l.onReConnectedToSockerServer();
                String line;
                while ((line = in.readLine()) != null) {
                    l = listener;
                    // Blank lines are skipped rather than passed on as empty frames.
                    if (l != null && !line.isEmpty())
                        l.onDatas(line);
                }
            } catch (IOException | RemoteException e) {
                L.e("push socket: " + e);
            } finally {
                // Cleared before closing so sendMessage refuses new frames once this connection
                // ends.
                socket = null;
                close(s);
            }
            try {
                // Reached after every ending, failed connects included, so an unreachable server
                // is tried again every 2 s; the interrupt from onDestroy ends this sleep and the
                // thread.
                Thread.sleep(RECONNECT_DELAY);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void write(Socket s, String frame) {
        try {
            OutputStream out = s.getOutputStream();
            out.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            // The reader then sees the connection end and connects again.
            L.e("push socket write: " + e);
            close(s);
        }
    }

    private static void close(Socket s) {
        if (s == null)
            return;
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
