package de.melteza.messaging.isfaserverdefinitions;

/**
 * Binder interface of the messaging server; RpcServiceProxy calls it across processes.
 */
public interface IRpcService extends android.os.IInterface {
	public boolean hasPremiumEnabled() throws android.os.RemoteException;

	public boolean isMaliciousUrl(java.lang.String string) throws android.os.RemoteException;

	public boolean shouldSMSBeBlocked(java.lang.String string, java.lang.String string2) throws android.os.RemoteException;

	public boolean shouldBeFiltered(java.lang.String string, int id, int threadID) throws android.os.RemoteException;

	public java.lang.String getSupressedNumbers() throws android.os.RemoteException;

	public void addPhishingException(java.lang.String string) throws android.os.RemoteException;

	public boolean isPasswordCorrect(byte[] pass) throws android.os.RemoteException;

	public void executeSMSComand(java.lang.String sender, java.lang.String pass) throws android.os.RemoteException;
}
