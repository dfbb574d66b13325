/*
 * Binder plumbing for a one-method remote interface that reports whether something is running. A
 * service subclasses Stub and implements isRunning, and a client turns its IBinder into an
 * IASLService with Stub.asInterface. In the same process the Stub itself comes back; across
 * processes a Proxy writes the descriptor token, sends TRANSACTION_isRunning and reads back the
 * int the Stub wrote as 1 or 0.
 */
package com.melrolia.automachine;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IASLService extends IInterface {
	abstract public boolean isRunning() throws RemoteException;

	public static abstract class Stub extends Binder implements IASLService {
		private static final String DESCRIPTOR = "com.melrolia.automachine.IASLService";
		static final int TRANSACTION_isRunning = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IASLService asInterface(IBinder obj) {
			// A null binder yields null rather than a proxy.
			if (obj == null) {
				return null;
			} else {
				IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
				if (iin != null && iin instanceof IASLService) {
					return (IASLService) iin;
				} else {
					return new IASLService.Stub.Proxy(obj);
				}
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_isRunning: {
				// Rejects a parcel that was not written with the same descriptor token.
				data.enforceInterface(DESCRIPTOR);
				final boolean _result = this.isRunning();
				reply.writeNoException();
				reply.writeInt(_result ? 1 : 0);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IASLService {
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
			public boolean isRunning() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isRunning, _data, _reply,
							0);
					// Rethrows any exception the remote side reported before the result is read.
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

	}
}
