package cn.garlefen.inwatch.socket;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * What BackService calls on its registered listener.
 */
public interface IServiceOnDatalInterface extends IInterface {

    /**
     * One frame from the push server: one JSON text.
     */
    void onDatas(String json) throws RemoteException;

    /**
     * The socket is connected (again) and the server does not know this client yet.
     */
    void onReConnectedToSockerServer() throws RemoteException;
}
