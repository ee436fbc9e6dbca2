// Stand-in for the store's update-check service interface (its AIDL is not served here): asInterface
// and a proxy that calls a bound service the way generated service code does. No store runs here.
package com.farsitel.bazaar;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateCheckService extends IInterface {

    long getVersionCode(String packageName) throws RemoteException;

    /**
     * This Stub has no onTransact, unlike AIDL-generated Stubs, which take apart incoming
     * transactions and call the interface method.
     */
    abstract class Stub extends android.os.Binder implements IUpdateCheckService {
        private static final String DESCRIPTOR = "com.farsitel.bazaar.IUpdateCheckService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateCheckService asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUpdateCheckService) {
                return (IUpdateCheckService) local;
            }
            return new IUpdateCheckService() {
                @Override
                public long getVersionCode(String packageName) throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        data.writeString(packageName);
                        obj.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                        reply.readException();
                        return reply.readLong();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return obj;
                }
            };
        }
    }
}
