/*
 * Hand-written binder interface whose Stub overrides no onTransact, so its calls work only as
 * direct Java calls on the service's own Stub object.
 */
package cn.garlefen.inwatch.socket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The calls BackService offers to the code that binds it.
 */
public interface IBackService extends IInterface {

    /**
     * Hands one frame to the socket. True means the service took it for sending, not that the
     * server received it; false when there is no connection.
     */
    boolean sendMessage(String message) throws RemoteException;

    /**
     * The listener gets every frame the server sends. A later call replaces it.
     */
    void registerListener(IServiceOnDatalInterface listener) throws RemoteException;

    /**
     * BackService supplies an anonymous subclass implementing the two calls; this class adds only
     * registration and lookup.
     */
    abstract class Stub extends Binder implements IBackService {
        private static final String DESCRIPTOR = "cn.garlefen.inwatch.socket.IBackService";

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface returns
            // it within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * BackService runs in the caller's process, so the binder is the Stub itself. A binder from
         * another process gives null: the listener passed to registerListener has no binder of its
         * own (PushManager.asBinder returns null) and could not be called back across processes.
         */
        public static IBackService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local interface of another type also yields null, not a ClassCastException.
            return iin instanceof IBackService ? (IBackService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
