/*
 * Declares a binder interface with two calls, one fetching the device list and one requesting a
 * refresh, plus the machinery to make them across processes. Stub is the server-side base:
 * asInterface gives a caller either the in-process object or a Proxy, and onTransact routes each
 * incoming transaction code to the matching abstract method. Proxy packs each call into a Parcel
 * led by the interface token, sends it through the IBinder and unpacks the reply. When transact
 * reports the code unhandled, Proxy falls back to a process-wide default implementation.
 */
package com.galneRex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ITrackRefreshService extends IInterface {
    /**
     * The list crosses processes via writeTypedList and createTypedArrayList, so each element
     * passes through DeviceListModel's Parcelable code.
     */
    public List<DeviceListModel> getDeviceListModel() throws RemoteException;

    public void diyReflushDeviceInfo() throws RemoteException;




    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements ITrackRefreshService {
        /**
         * Proxy writes this string as the token and enforceInterface checks it in onTransact, so
         * both sides must use the same value.
         */
        private static final String DESCRIPTOR = "com.galneRex.ITrackRefreshService";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it when
            // caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ITrackRefreshService interface,
         * generating a proxy if needed.
         */
        public static ITrackRefreshService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process, the object itself is returned, so calls run directly with no
            // parceling.
            if (((iin != null) && (iin instanceof ITrackRefreshService))) {
                return ((ITrackRefreshService) iin);
            }
            return new ITrackRefreshService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Proxy and onTransact must agree on these codes; any other code goes to Binder's own
         * handling.
         */
        static final int TRANSACTION_getDeviceListModel = (Binder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_diyReflushDeviceInfo = (Binder.FIRST_CALL_TRANSACTION + 1);

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getDeviceListModel: {
                    // Rejects a call whose Parcel does not start with this interface's token.
                    data.enforceInterface(DESCRIPTOR);
                    List<DeviceListModel> _result = this.getDeviceListModel();
                    // The reply must begin with the exception header, which Proxy reads with
                    // readException before reading the list.
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_diyReflushDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    this.diyReflushDeviceInfo();
                    reply.writeNoException();
                    return true;
                }

                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Returns true only when impl is non-null and no default has been set yet; a second call
         * or a null argument returns false and changes nothing.
         */
        public static boolean setDefaultImpl(ITrackRefreshService impl) {
            // The default implementation can only be set once
            if (ITrackRefreshService.Stub.Proxy.sDefaultImpl != null) {
                return false;
            }
            if (impl != null) {
                ITrackRefreshService.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ITrackRefreshService getDefaultImpl() {
            return ITrackRefreshService.Stub.Proxy.sDefaultImpl;
        }

        private static class Proxy implements ITrackRefreshService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public List<DeviceListModel> getDeviceListModel() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<DeviceListModel> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(ITrackRefreshService.Stub.TRANSACTION_getDeviceListModel, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code; the
                    // default implementation, if one is set, then answers instead.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getDeviceListModel();
                    }
                    // Rethrows an exception that the service wrote into the reply, before the list
                    // is read.
                    _reply.readException();
                    _result = _reply.createTypedArrayList(DeviceListModel.CREATOR);
                } finally {
                    // Both Parcels come from a shared pool, so they are returned in finally even
                    // when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }


            @Override
            public void diyReflushDeviceInfo() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(ITrackRefreshService.Stub.TRANSACTION_diyReflushDeviceInfo, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().diyReflushDeviceInfo();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Because this field is static, one default serves every Proxy instance.
             */
            public static ITrackRefreshService sDefaultImpl;


        }
    }

    /**
     * Does nothing: the list call returns null and there is no binder, which fits its use as a
     * setDefaultImpl fallback.
     */
    class Default implements ITrackRefreshService {

        @Override
        public List<DeviceListModel> getDeviceListModel() throws RemoteException {
            return null;
        }

        @Override
        public void diyReflushDeviceInfo() throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }



}
