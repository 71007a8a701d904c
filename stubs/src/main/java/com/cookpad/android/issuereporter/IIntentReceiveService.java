/*
 * Stands for: the issue reporter library's AIDL interface IIntentReceiveService (not served),
 * written as the aidl tool generates it from
 *   interface IIntentReceiveService {
 *       void registerCallback(IIntentReceiveServiceCallback callback);
 *       void unregisterCallback(IIntentReceiveServiceCallback callback);
 *   }
 * Its callers: IntentReceiveService (the Stub it returns from onBind) and IssueReportFragment.
 */
package com.cookpad.android.issuereporter;

public interface IIntentReceiveService extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IIntentReceiveService {
        private static final java.lang.String DESCRIPTOR = "com.cookpad.android.issuereporter.IIntentReceiveService";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IIntentReceiveService interface, generating a proxy if
         * needed.
         */
        public static IIntentReceiveService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IIntentReceiveService))) {
                return ((IIntentReceiveService) iin);
            }
            return new IIntentReceiveService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(descriptor);
                    IIntentReceiveServiceCallback _arg0 =
                            IIntentReceiveServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(descriptor);
                    IIntentReceiveServiceCallback _arg0 =
                            IIntentReceiveServiceCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IIntentReceiveService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(IIntentReceiveServiceCallback callback) throws android.os.RemoteException {
                transactCallback(Stub.TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unregisterCallback(IIntentReceiveServiceCallback callback) throws android.os.RemoteException {
                transactCallback(Stub.TRANSACTION_unregisterCallback, callback);
            }

            private void transactCallback(int code, IIntentReceiveServiceCallback callback)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void registerCallback(IIntentReceiveServiceCallback callback) throws android.os.RemoteException;

    public void unregisterCallback(IIntentReceiveServiceCallback callback) throws android.os.RemoteException;
}
