/*
 * Binds to the RemoteService inside another installed package and hands the resulting
 * IRemoteService to a subclass once its version is high enough. connect checks the target
 * package's metadata first and then binds. The connection callback converts the binder with
 * IRemoteService.Stub.asInterface and asks for the interface version. It then either calls
 * onServiceReady, or reports an error and unbinds.
 */
package com.solrolix.appclone.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.solrolix.appclone.MainActivity;
import com.solrolix.appclone.R;
import com.solrolix.appclone.util.MessageHelper;

import util.PackageUtils;

public abstract class RemoteServiceConnector {
    private static final String TAG = "RemoteServiceConnector";

    private Context context;
    private String packageName;
    private ServiceConnection connection;
    /**
     * Set in onServiceConnected and nulled in onServiceDisconnected; subclasses should use it only
     * after onServiceReady has been called.
     */
    protected IRemoteService service;

    protected abstract void onServiceReady();

    protected void onConnectError() {
        Log.e(TAG, "onConnectError; ");
        try {
            // Any exception from showing the message is ignored, so reporting an error never
            // throws to connect or to the connection callback.
            MessageHelper.showMessage(MainActivity.getInstance(), R.string.dup_0x7f0a03fd,true);
        } catch (Exception e) {
        }
    }

    protected void onInterfaceVersionError() {
        Log.e(TAG, "onInterfaceVersionError; ");
        try {
            MessageHelper.showMessage(MainActivity.getInstance(), R.string.dup_0x7f0a0267,true);
        } catch (Exception e) {
        }
    }

    public RemoteServiceConnector(Context context, String packageName, final int interfaceVersion) {
        this.context = context;
        this.packageName = packageName;
        this.connection = new ServiceConnection() {
            public final void onServiceConnected(ComponentName className, IBinder service) {
                Log.i(RemoteServiceConnector.TAG, "onServiceConnected; className: " + className);
                RemoteServiceConnector.this.service = IRemoteService.Stub.asInterface(service);
                try {
                    // A synchronous binder call made inside the connection callback, which the
                    // system runs on the main thread.
                    int serviceInterfaceVersion = RemoteServiceConnector.this.service.getInterfaceVersion();
                    Log.i(RemoteServiceConnector.TAG, "onServiceConnected; interfaceVersion: " + serviceInterfaceVersion);
                    // A higher version than required is accepted. With interfaceVersion 2, a
                    // service answering 3 becomes ready, while one answering 1 is reported and
                    // unbound.
                    if (serviceInterfaceVersion >= interfaceVersion) {
                        RemoteServiceConnector.this.onServiceReady();
                    } else {
                        RemoteServiceConnector.this.onInterfaceVersionError();
                        RemoteServiceConnector.this.disconnect();
                    }
                } catch (RemoteException e) {
                    Log.w(RemoteServiceConnector.TAG, e);
                    RemoteServiceConnector.this.onConnectError();
                    RemoteServiceConnector.this.disconnect();
                }
            }

            public final void onServiceDisconnected(ComponentName className) {
                Log.i(RemoteServiceConnector.TAG, "onServiceDisconnected; className: " + className);
                RemoteServiceConnector.this.service = null;
            }
        };
    }

    public final void connect() {
        Log.i(TAG, "connect; mPackageName: " + this.packageName);
        try {
            // Bundle.getInt returns 0 when the key is absent, so a package without this metadata
            // entry takes the version-error path. Any exception while reading the metadata ends in
            // onConnectError.
            if (PackageUtils.getMetaData(this.context, this.packageName).getInt("com.solrolix.appclone.appClonerClassesVersionCode") >= 20190306) {
                Intent intent = new Intent(this.context, RemoteServiceConnector.class);
                // setClassName replaces the component set by the constructor, so the bind targets
                // the service inside packageName.
                intent.setClassName(this.packageName, "com.solrolix.appclone.service.RemoteService");
                // BIND_AUTO_CREATE starts the service if it is not running. A false result means
                // the bind did not happen and onServiceConnected will not follow.
                if (!this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE)) {
                    onConnectError();
                    return;
                }
                return;
            }
            onInterfaceVersionError();
        } catch (Exception e) {
            Log.w(TAG, e);
            onConnectError();
        }
    }

    public final void disconnect() {
        Log.i(TAG, "disconnect; ");
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound, for
            // example after a failed connect. Ignoring it lets disconnect be called more than
            // once.
            this.context.unbindService(connection);
        } catch (Exception e) {
        }
    }
}
