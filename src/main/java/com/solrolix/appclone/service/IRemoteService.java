/*
 * Declares a Binder interface for reading and writing preference entries in another process, plus
 * a version query and a session reset, and implements both ends by hand. Stub.onTransact unpacks
 * each numbered call on the service side and dispatches it to the abstract methods. Proxy packs
 * the arguments on the client side and sends them through the IBinder. The transaction codes, the
 * descriptor string and the order of arguments must match on both sides: code 1 is the version, 2
 * clears the session, 3 lists files, 4 reads one location's map and 5 saves one entry.
 */
package com.solrolix.appclone.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Every method throws RemoteException because a Proxy call can fail in the binder transport, for
 * example when the service process has died.
 */
public interface IRemoteService extends IInterface {
    String[] getPreferenceFiles() throws RemoteException;
    Map getConfig(String location) throws RemoteException;
    int getInterfaceVersion() throws RemoteException;
    void clearSession() throws RemoteException;
    void saveEntry(String location, String name, String value) throws RemoteException;
    /**
     * A service subclasses Stub and implements the five methods, and clients obtain an
     * IRemoteService through asInterface.
     */
    public static abstract class  Stub extends Binder implements IRemoteService{
        public static IRemoteService asInterface(IBinder binder) {
            if(binder == null){
                // A null binder gives a null interface, so callers must check the result.
                return null;
            }
            // Within the same process the local object is returned directly and no parcelling
            // happens; otherwise every call goes through Proxy and the binder.
            IInterface localInterface = binder.queryLocalInterface("com.solrolix.appclone.service.IRemoteService");
            // The instanceof check makes sure a local object published under the same descriptor
            // but implementing another interface still gets wrapped in Proxy instead of being
            // cast.
            if (localInterface != null && localInterface instanceof IRemoteService)
            {
                return (IRemoteService)localInterface;
            }
            return new Proxy(binder);
        }
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException
        {
            switch (code)
            {
                // INTERFACE_TRANSACTION is the framework's descriptor query; the answer lets the
                // other side check which interface this binder speaks.
                case INTERFACE_TRANSACTION:

                    reply.writeString("com.solrolix.appclone.service.IRemoteService");
                    return true;
                case 1:

                    // enforceInterface checks the token that Proxy wrote with writeInterfaceToken.
                    // It throws SecurityException when the token names another interface, before
                    // any argument is read.
                    data.enforceInterface("com.solrolix.appclone.service.IRemoteService");
                    int interfaceVersion = getInterfaceVersion();
                    // writeNoException must come before the result, because Proxy calls
                    // readException first and only then reads the value.
                    reply.writeNoException();
                    reply.writeInt(interfaceVersion);
                    return true;
                case 2:

                    data.enforceInterface("com.solrolix.appclone.service.IRemoteService");
                    clearSession();
                    reply.writeNoException();
                    return true;
                case 3:

                    data.enforceInterface("com.solrolix.appclone.service.IRemoteService");
                    String[] fileNames = getPreferenceFiles();
                    reply.writeNoException();
                    reply.writeStringArray(fileNames);
                    return true;
                case 4:

                    data.enforceInterface("com.solrolix.appclone.service.IRemoteService");
                    Map entries = getConfig(data.readString());
                    reply.writeNoException();
                    reply.writeMap(entries);
                    return true;
                case 5:

                    data.enforceInterface("com.solrolix.appclone.service.IRemoteService");
                    // The arguments are read in the order Proxy wrote them: location, name, value.
                    // Reordering either side would silently swap them.
                    saveEntry(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall through to Binder.onTransact, which handles the framework's own
            // codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Client-side implementation used when asInterface finds no local object. Its only state
         * is the remote binder.
         */
        static final class Proxy
                implements IRemoteService
        {
            private IBinder mRemote;

            Proxy( IBinder remote)
            {
                this.mRemote = remote;
            }

            public final IBinder asBinder()
            {
                return this.mRemote;
            }

            public final String[] getPreferenceFiles()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String[] fileNames = null;
                try
                {
                    data.writeInterfaceToken("com.solrolix.appclone.service.IRemoteService");

                    // Flag 0 makes a two-way call: the calling thread blocks until the service has
                    // written the reply.
                    this.mRemote.transact(3, data, reply, 0);
                    // readException throws if the reply carries an exception instead of a result,
                    // so the array is read only after a normal reply.
                    reply.readException();
                    // createStringArray gives null when the service wrote a null array.
                    fileNames = reply.createStringArray();
                }
                finally
                {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return fileNames;
            }

            public final void clearSession()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try
                {
                    data.writeInterfaceToken("com.solrolix.appclone.service.IRemoteService");

                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final int getInterfaceVersion()
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int interfaceVersion = 0;
                try
                {
                    data.writeInterfaceToken("com.solrolix.appclone.service.IRemoteService");

                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    interfaceVersion = reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return interfaceVersion;
            }

            public final Map getConfig(String location)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                HashMap entries = null;
                try
                {
                    data.writeInterfaceToken("com.solrolix.appclone.service.IRemoteService");

                    // location is the only argument; case 4 in onTransact reads it back with a
                    // single readString.
                    data.writeString(location);

                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();

                    // readHashMap uses Proxy's class loader to rebuild Parcelable values in the
                    // map. A value whose class that loader cannot load makes the read throw.
                    entries = reply.readHashMap(getClass().getClassLoader());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                return entries;
            }

            public final void saveEntry(String location, String name, String value)
                    throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken("com.solrolix.appclone.service.IRemoteService");

                    data.writeString(location);
                    data.writeString(name);
                    data.writeString(value);

                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
     }
}
