/*
 * Declares a Binder interface with four remote calls and its client side. Stub.asInterface returns
 * the object itself when the binder lives in this process and otherwise wraps it in a Proxy. Each
 * Proxy method writes the descriptor and its arguments into a Parcel, makes a blocking transact
 * call under a fixed code, rethrows any remote exception and reads the result back.
 */
package cn.gov.gallador.tsm.client.mobile.android.bank.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IServiceForBank extends IInterface {
	byte[] a(byte[] bytes, String s) throws RemoteException;

	byte[] a(byte bytes[]) throws RemoteException;

	boolean c(String s) throws RemoteException;

	boolean a() throws RemoteException;

	public static abstract class Stub extends android.os.Binder
			implements IServiceForBank {
		/**
		 * A null binder yields null, and the local lookup succeeds only when the service side uses
		 * this same descriptor string.
		 */
		public static IServiceForBank asInterface(android.os.IBinder binder) {
			if (binder == null)
				return null;
			IInterface localIInterface = 
					binder.queryLocalInterface("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
			if (localIInterface != null
					&& (localIInterface instanceof IServiceForBank))
				return (IServiceForBank) localIInterface;
			return new IServiceForBank.Stub.Proxy(
					binder);
		}

		private static final class Proxy
				implements
					IServiceForBank {
			public final byte[] a(byte bytes[])
					throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				byte result[];
				try {
					data
							.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
					data.writeByteArray(bytes);
					// Flags 0 makes this a two-way call, so it blocks until the reply is filled.
					mRemote.transact(2, data, reply, 0);
					// Rethrows an exception the service wrote into the reply, so it has to run
					// before the result is read.
					reply.readException();
					result = reply.createByteArray();
				} finally {
					// The pooled parcels are recycled in finally, so they go back even when
					// transact or readException throws.
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public final byte[] a(byte bytes[], String s)
					throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				byte result[];
				try {
					data
							.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
					data.writeByteArray(bytes);
					data.writeString(s);
					// The byte array goes before the string, and the receiver has to read them in
					// that order.
					mRemote.transact(7, data, reply, 0);
					reply.readException();
					result = reply.createByteArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}

			public final boolean c(String s) throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				boolean flag;
				try {
					data
							.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
					data.writeString(s);
					mRemote.transact(8, data, reply, 0);
					reply.readException();
					// The boolean comes back as an int, and any nonzero value reads as true.
					flag = 0 != reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return flag;
			}

			public final boolean a() throws RemoteException {
				android.os.Parcel data = android.os.Parcel.obtain();
				android.os.Parcel reply = android.os.Parcel.obtain();
				boolean flag;
				try {
					data
							.writeInterfaceToken("cn.gov.gallador.tsm.client.mobile.android.bank.service.IServiceForBank");
					// Only the interface token is sent, because this call takes no arguments.
					mRemote.transact(4, data, reply, 0);
					reply.readException();
					flag = 0 != reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return flag;
			}

			public final android.os.IBinder asBinder() {
				return mRemote;
			}

			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder binder) {
				mRemote = binder;
			}
		}

	}

}
