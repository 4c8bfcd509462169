/*
 * Client-side proxy that turns each IRpcService call into a synchronous binder transaction on the
 * wrapped IBinder. Every method follows one pattern: obtain request and reply parcels, write the
 * interface token and the arguments, transact with a fixed method code, let readException rethrow
 * any remote failure, then read the result. Both parcels are recycled in a finally block, so they
 * go back to the pool even when transact or readException throws. The token, the codes 1 to 8 and
 * the argument order must match what the receiving side reads, or a call reaches the wrong handler
 * or is misparsed.
 */
package de.melteza.messaging.isfaserverdefinitions;

class RpcServiceProxy implements de.melteza.messaging.isfaserverdefinitions.IRpcService {
	/**
	 * Remote endpoint; assigned once in the constructor and returned unchanged by asBinder.
	 */
	private android.os.IBinder binder;

	RpcServiceProxy(android.os.IBinder binder) {
		this.binder = binder;
	}

	@Override
	public android.os.IBinder asBinder() {
		return binder;
	}

	@Override
	public boolean hasPremiumEnabled() throws android.os.RemoteException {
		boolean result;
		android.os.Parcel data = android.os.Parcel.obtain();
		android.os.Parcel reply = android.os.Parcel.obtain();
		try {
			data.writeInterfaceToken("de.melteza.messaging.isfaserverdefinitions.IRpcService");
			// Flag 0 makes this a blocking two-way call, so the reply parcel is filled before
			// transact returns.
			binder.transact(1, data, reply, 0);
			reply.readException();
			// The boolean travels as an int, and any nonzero value reads as true: 0 gives false,
			// while 1 or 2 both give true.
			result = (0 != reply.readInt());
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public boolean isMaliciousUrl(java.lang.String string) throws android.os.RemoteException {
		boolean result;
		android.os.Parcel data = android.os.Parcel.obtain();
		android.os.Parcel reply = android.os.Parcel.obtain();
		try {
			data.writeInterfaceToken("de.melteza.messaging.isfaserverdefinitions.IRpcService");
			data.writeString(string);
			binder.transact(2, data, reply, 0);
			reply.readException();
			result = (0 != reply.readInt());
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public boolean shouldSMSBeBlocked(java.lang.String string, java.lang.String string2) throws android.os.RemoteException {
		boolean result;
		android.os.Parcel data = android.os.Parcel.obtain();
		android.os.Parcel reply = android.os.Parcel.obtain();
		try {
			data.writeInterfaceToken("de.melteza.messaging.isfaserverdefinitions.IRpcService");
			// The two strings are written in parameter order, and the receiver must read them in
			// that same order.
			data.writeString(string);
			data.writeString(string2);
			binder.transact(3, data, reply, 0);
			reply.readException();
			result = (0 != reply.readInt());
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public boolean shouldBeFiltered(java.lang.String string, int id, int threadID) throws android.os.RemoteException {
		boolean result;
		android.os.Parcel data = android.os.Parcel.obtain();
		android.os.Parcel reply = android.os.Parcel.obtain();
		try {
			data.writeInterfaceToken("de.melteza.messaging.isfaserverdefinitions.IRpcService");
			data.writeString(string);
			data.writeInt(id);
			data.writeInt(threadID);
			binder.transact(4, data, reply, 0);
			reply.readException();
			result = (0 != reply.readInt());
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public java.lang.String getSupressedNumbers() throws android.os.RemoteException {
		java.lang.String result;
		android.os.Parcel data = android.os.Parcel.obtain();
		android.os.Parcel reply = android.os.Parcel.obtain();
		try {
			data.writeInterfaceToken("de.melteza.messaging.isfaserverdefinitions.IRpcService");
			binder.transact(5, data, reply, 0);
			reply.readException();
			// readString can return null, so a null sent by the remote side arrives here as null.
			result = reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public void addPhishingException(java.lang.String string) throws android.os.RemoteException {
		android.os.Parcel data = android.os.Parcel.obtain();
		android.os.Parcel reply = android.os.Parcel.obtain();
		try {
			data.writeInterfaceToken("de.melteza.messaging.isfaserverdefinitions.IRpcService");
			data.writeString(string);
			binder.transact(6, data, reply, 0);
			// There is no return value, but the reply is still checked so that a remote exception
			// is rethrown here.
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public boolean isPasswordCorrect(byte[] pass) throws android.os.RemoteException {
		boolean result;
		android.os.Parcel data = android.os.Parcel.obtain();
		android.os.Parcel reply = android.os.Parcel.obtain();
		try {
			data.writeInterfaceToken("de.melteza.messaging.isfaserverdefinitions.IRpcService");
			// writeByteArray stores the array length followed by the bytes, all in one field.
			data.writeByteArray(pass);
			binder.transact(7, data, reply, 0);
			reply.readException();
			result = (0 != reply.readInt());
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public void executeSMSComand(java.lang.String sender, java.lang.String pass) throws android.os.RemoteException {
		android.os.Parcel data = android.os.Parcel.obtain();
		android.os.Parcel reply = android.os.Parcel.obtain();
		try {
			data.writeInterfaceToken("de.melteza.messaging.isfaserverdefinitions.IRpcService");
			data.writeString(sender);
			data.writeString(pass);
			binder.transact(8, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
