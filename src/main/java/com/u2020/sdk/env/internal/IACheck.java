/*
 * A two-call Binder interface: one call returns a boolean environment verdict and the other asks
 * the receiving side to kill. Stub is the receiving side. Subclasses implement the two methods,
 * and onTransact matches each incoming code, checks the descriptor token and writes the result
 * into the reply. Proxy is the calling side. It writes the token into a Parcel, calls transact
 * with the matching code, then reads any exception and the result from the reply. asInterface
 * chooses between them: a binder in the same process returns its local object, and any other is
 * wrapped in a Proxy.
 */
package com.u2020.sdk.env.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IACheck extends IInterface {

    abstract class Stub extends Binder implements IACheck {

        /**
         * Proxy sends these codes and onTransact switches on them, so renumbering one without the
         * other breaks dispatch.
         */
        static final int TRANSACTION_checkEnvironment = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_kill = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Proxy writes this as the interface token and enforceInterface checks it. attachInterface
         * and queryLocalInterface also use it as their lookup key.
         */
        private static final String DESCRIPTOR = "com.u2020.sdk.env.internal.IACheck";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object, so callers
            // in the same process skip Parcel marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IACheck interface,
         * generating a proxy if needed.
         */
        public static IACheck asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check covers a local interface registered under the same descriptor
            // that is not an IACheck; in that case it falls through to a Proxy.
            if (((iin != null) && (iin instanceof IACheck))) {
                return ((IACheck) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the platform's descriptor query and is answered without
                // a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_checkEnvironment: {
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from DESCRIPTOR, so the method is never run for a mismatched caller.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.checkEnvironment();
                    reply.writeNoException();
                    // The boolean travels as int 1 or 0, and Proxy reads any nonzero value as
                    // true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_kill: {
                    data.enforceInterface(DESCRIPTOR);
                    this.kill();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class Proxy implements IACheck {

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
            public boolean checkEnvironment() throws RemoteException {
                // Both Parcels come from the pool, and the finally block recycles them even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_checkEnvironment, _data, _reply, 0);
                    // Rethrows an exception that the remote side recorded in the reply;
                    // writeNoException on the Stub side makes this a no-op.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void kill() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes a blocking call: it returns only after the remote kill()
                    // finishes, so a remote exception still arrives here.
                    mRemote.transact(Stub.TRANSACTION_kill, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    boolean checkEnvironment() throws RemoteException;

    void kill() throws RemoteException;
}
