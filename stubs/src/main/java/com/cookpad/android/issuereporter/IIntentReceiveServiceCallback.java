/*
 * Stands for: the issue reporter library's AIDL interface IIntentReceiveServiceCallback (not
 * served), written as the aidl tool generates it from
 *   interface IIntentReceiveServiceCallback { void onReceiveReportIssueIntent(); }
 * Its caller: IssueReportFragment (the callback that takes the screenshot).
 */
package com.cookpad.android.issuereporter;

public interface IIntentReceiveServiceCallback extends android.os.IInterface {

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements IIntentReceiveServiceCallback {
        private static final java.lang.String DESCRIPTOR = "com.cookpad.android.issuereporter.IIntentReceiveServiceCallback";

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IIntentReceiveServiceCallback interface, generating a
         * proxy if needed.
         */
        public static IIntentReceiveServiceCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IIntentReceiveServiceCallback))) {
                return ((IIntentReceiveServiceCallback) iin);
            }
            return new IIntentReceiveServiceCallback.Stub.Proxy(obj);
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
                case TRANSACTION_onReceiveReportIssueIntent: {
                    data.enforceInterface(descriptor);
                    this.onReceiveReportIssueIntent();
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IIntentReceiveServiceCallback {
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
            public void onReceiveReportIssueIntent() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onReceiveReportIssueIntent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onReceiveReportIssueIntent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    public void onReceiveReportIssueIntent() throws android.os.RemoteException;
}
