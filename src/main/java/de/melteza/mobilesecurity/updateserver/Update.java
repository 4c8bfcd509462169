package de.melteza.mobilesecurity.updateserver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.sigfile.SignatureDb;
import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.connection.ServerConnection.Response;
import de.melteza.mobilesecurity.updateserver.connection.ServerRequest;
import de.melteza.mobilesecurity.updateserver.protobuf.UpUpdate;
import de.melteza.mobilesecurity.updateserver.requests.update.UpdateInfo;
import de.melteza.mobilesecurity.updateserver.util.Component;
import de.melteza.mobilesecurity.updateserver.util.ComputerIdentifier;
import de.melteza.mobilesecurity.updateserver.util.LanguageCode;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

import java.io.File;

/**
 * Program and signature update from the update server with a login. The server answers an
 * UpdateInfo call with the newest version of a component and its files (or 5713 when the client
 * has it already); the files are downloaded and checked against their size and SHA-256.
 * <p>
 * Results: checkForProgramUpdate 1 = a newer program exists; updateApp 1 = downloaded (true) or
 * installer started (false), 5713 = none; updateSignatures 2 = signatures updated. Else the
 * server's code (5703 invalid login, 5712 expired, 5715 renewal, 5724 computer id changed, ...),
 * -2 no connection, -5 not enough space, -6 a file arrived corrupt, -7 installing it failed.
 */
public class Update {

	/** signatures written longer ago than this count as outdated */
	public final static int SIGS_OUTDATED_DAYS = 7;

	private static volatile boolean deactivateApkVersionCheck = false;

	private final String user;
	private final String password;
	private final Context context;
	private final ServerConnection connection;
	private final MobileSecurityPreferences preferences;
	private UpUpdate.UpdateInfoResult programInfo;
	private UpUpdate.UpdateInfoResult signatureInfo;
	private File apkFile;

	public Update(String user, String password, Context context) {
		this.user = user;
		this.password = password;
		this.context = context;
		connection = new ServerConnection(context, new ServerConnection.Login(user, password));
		preferences = new MobileSecurityPreferences(context);
	}

	/**
	 * From now on the server is asked for its newest program whatever version is installed (debug
	 * option).
	 */
	public static void setDeactivateApkVersionCheck() {
		deactivateApkVersionCheck = true;
	}

	/**
	 * Adds the "signatures outdated" notification (id 5) while the signatures are missing or
	 * older than SIGS_OUTDATED_DAYS, and removes it once they are recent.
	 */
	public static void updateSigsOutdatedNotification(Context context) {
		TaskIcon taskIcon = new TaskIcon(context);
		if (MyDate.isOlderThan(new SignatureDb(context).getSignatureFileDate(context), SIGS_OUTDATED_DAYS)) {
			// the ticker only shows when the notification is new
			if (!taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED)
					&& taskIcon.addCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED,
							R.string.notification_sig_file_to_old, R.drawable.icon_warning,
							R.drawable.ic_stat_status_warning, R.string.notification_sig_file_to_old_ticker)) {
				taskIcon.show(context.getString(R.string.notification_sig_file_to_old_ticker));
			}
		} else if (taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED)) {
			taskIcon.removeCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED);
			taskIcon.show("");
		}
	}

	private Response<UpUpdate.UpdateInfoResult> updateInfo(String component, String lastVersion) {
		return UpdateInfo.execute(connection, user, password, component, LanguageCode.get(context),
				ComputerIdentifier.get(context), lastVersion);
	}

	/**
	 * @return 1 if the server has a newer program than the installed one, else 0
	 */
	public int checkForProgramUpdate() {
		String installed = "";
		if (!deactivateApkVersionCheck) {
			try {
				installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				MyLog.e(e);
			}
		}
		Response<UpUpdate.UpdateInfoResult> response = updateInfo(Component.APP, installed);
		programInfo = response.getCombinedCode() == 0 && response.getResult().getFileList().size() > 0 ? response.getResult() : null;
		return programInfo != null ? 1 : 0;
	}

	/**
	 * @param download true: downloads the newer program found by checkForProgramUpdate; false:
	 *            starts the installation of the downloaded one
	 */
	public int updateApp(boolean download) {
		if (!download) {
			if (apkFile == null) {
				return 5713;
			}
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install);
			return 1;
		}
		if (programInfo == null) {
			return 5713;
		}
		// the installer reads the file, so it goes to the app's external files
		File folder = context.getExternalFilesDir(null);
		if (folder == null) {
			return -5;
		}
		UpUpdate.UpdateFile file = programInfo.getFileList().get(0);
		File downloaded = new File(folder, new File(file.getName()).getName());
		int status = download(file, downloaded);
		if (status == 0) {
			apkFile = downloaded;
			return 1;
		}
		return status;
	}

	/**
	 * Fetches the signatures of a newer version into the app's files and remembers that version.
	 */
	public int updateSignatures() {
		Response<UpUpdate.UpdateInfoResult> response = updateInfo(Component.SIGNATURES,
				preferences.getLastProcessedSoftwareUpdateVersion());
		if (!response.isValidResponse()) {
			return response.getCode() < 0 ? -2 : response.getCode();
		}
		signatureInfo = response.getResult();
		if (signatureInfo.getError() != 0) {
			return signatureInfo.getError();
		}
		File folder = context.getFilesDir();
		for (UpUpdate.UpdateFile file : signatureInfo.getFileList()) {
			String name = new File(file.getName()).getName();
			File part = new File(folder, name + ".part");
			int status = download(file, part);
			if (status != 0) {
				part.delete();
				return status;
			}
			if (!part.renameTo(new File(folder, name))) {
				part.delete();
				return -7;
			}
		}
		preferences.setLastProcessedSoftwareUpdateVersion(signatureInfo.getVersion());
		return 2;
	}

	private int download(UpUpdate.UpdateFile file, File target) {
		if (target.getParentFile().getUsableSpace() < file.getSize()) {
			return -5;
		}
		ServerRequest.Result result = connection.download(file.getPath(), target.getPath());
		if (!ServerRequest.Result.isValidResponse(result.getCode())) {
			return -2;
		}
		if (result.getSize() != file.getSize() || !file.getSha256().equalsIgnoreCase(result.getSha256())) {
			MyLog.d("Update: " + file.getName() + " arrived corrupt");
			return -6;
		}
		return 0;
	}

	/**
	 * Applies the settings the server sent with the last signature answer to the app's settings.
	 */
	public void updateUpdateActions() {
		if (signatureInfo == null) {
			return;
		}
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		for (UpUpdate.UpdateAction action : signatureInfo.getActionList()) {
			UpUpdate.ActionCondition condition = action.getCondition();
			boolean present = settings.contains(action.getKey());
			if (action.getHive() != UpUpdate.ActionRegistryHiveType.APP_SETTINGS || condition == null
					|| action.getDataType() == null || condition == UpUpdate.ActionCondition.IF_MISSING && present
					|| condition == UpUpdate.ActionCondition.IF_PRESENT && !present) {
				continue;
			}
			try {
				switch (action.getDataType()) {
					case STRING:
						editor.putString(action.getKey(), action.getValue());
						break;
					case INTEGER:
						editor.putInt(action.getKey(), Integer.parseInt(action.getValue()));
						break;
					case BOOLEAN:
						editor.putBoolean(action.getKey(), Boolean.parseBoolean(action.getValue()));
						break;
					case DELETE:
						editor.remove(action.getKey());
						break;
				}
			} catch (NumberFormatException e) {
				MyLog.d("Update: no number for " + action.getKey());
			}
		}
		editor.apply();
	}
}
