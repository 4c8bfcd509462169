package de.melteza.mobilesecurity.secsrv;

import android.content.Context;
import android.net.Uri;

import de.melteza.mobilesecurity.util.BaseLibLoader;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;

public class SecSrv {

	private String filesPath;
	private Context context;

	private MobileSecurityPreferences preferences;
	private String lastCheckedDomain;

	public SecSrv(Context _context, String _filesPath) {
		filesPath = _filesPath;
		context = _context;
		preferences = new MobileSecurityPreferences(context);
		lastCheckedDomain = preferences.getLastCheckedDomain();
	}

	private void updateLastCheckedDomain(String _domain) {
		if (_domain != null && !lastCheckedDomain.contentEquals(_domain)) {
			lastCheckedDomain = _domain;
			preferences.setLastCheckedDomain(lastCheckedDomain);
		}
	}

	public ServerResponse RequestUrl(String _url) {
		int iRequestUrlEx;
		ServerResponse iRet;
		if(BaseLibLoader.isInitialized()) {
			Uri uri = Uri.parse(_url);
			if ((uri != null) && (uri.getScheme() != null) && (uri.getScheme().toLowerCase().startsWith("http"))) {

				updateLastCheckedDomain(uri.getHost());
				SetFilesPath(filesPath);

				iRequestUrlEx = RequestUrlEx(_url);
				iRet = new ServerResponse(iRequestUrlEx);

			} else {
				//invalid url
				iRet = ServerResponse.WHITELISTED;
			}
		} else{
			MyLog.e("Failed to load native libs");
			iRet = ServerResponse.NOCONNECTION;
		}

		return iRet;
	}

	private native int RequestUrlEx(String _url);
	private native void SetFilesPath(String _path);
}
