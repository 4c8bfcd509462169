package de.melteza.mobilesecurity.scan;

import android.content.Context;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity2g.R;

import java.util.Date;

/**
 * One event of the security hub log (table reports). The message id names the event; the extra
 * carries its data, for the scan events as fields each followed by "|":
 * <ul>
 * <li>-1 a scan was cancelled</li>
 * <li>3 an installed app is clean: its label</li>
 * <li>11 a scan finished: "job|apps|files|viruses|pups|ms|details|sigdate|", job "A" for an app
 * scan and "S" for a system scan, ms its duration, sigdate the time of the signatures</li>
 * <li>12 an app is infected: "M|label|name|package|version|", "P" instead of "M" for a
 * potentially unwanted program</li>
 * </ul>
 * Other ids are shown by their extra.
 */
public class LogEntry {

	/** status bit of an entry that reports malware */
	public static final int STATUS_INFECTED = 2;
	/** status bit of an entry shown as a warning; these go to the management server */
	public static final int STATUS_WARNING = 4;

	private final Date date = new Date();
	private String profile;
	private int messageId;
	private String messageExtra = "";
	private int status;
	private boolean infected;
	private boolean warning;

	/**
	 * An entry of now, for the profile in use.
	 */
	public LogEntry(Context context) {
		profile = new MobileSecurityPreferences(context).getProfile();
	}

	public void setMessageID(int messageId) {
		this.messageId = messageId;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageExtra(String messageExtra) {
		this.messageExtra = messageExtra;
	}

	public String getMessageExtra() {
		return messageExtra;
	}

	public void setInfected() {
		infected = true;
	}

	public boolean getInfected() {
		return infected;
	}

	public void setWarning() {
		warning = true;
	}

	public boolean getWarning() {
		return warning;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getProfile() {
		return profile;
	}

	/**
	 * Sets the status bits other than STATUS_INFECTED and STATUS_WARNING, e.g. 1 for an allowed
	 * event.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the status as stored: the bits set by setStatus plus STATUS_INFECTED and
	 *         STATUS_WARNING
	 */
	public int getStatus() {
		return status | (infected ? STATUS_INFECTED : 0) | (warning ? STATUS_WARNING : 0);
	}

	/**
	 * @return the date in the stored form, e.g. "2015-03-01 12:30:00"
	 */
	public String getDate() {
		return MyDate.toFormatedString(date);
	}

	/**
	 * @param detailed
	 *            false gives one line, true adds the details of a scan (duration, signatures, the
	 *            infections found) or of an infected app (package and version)
	 * @return the text of the event
	 */
	public String getMessage(Context context, boolean detailed) {
		String[] fields = messageExtra == null ? new String[0] : messageExtra.split("\\|", -1);
		switch (messageId) {
		case -1:
			return context.getString(R.string.log_message_scan_cancelled);
		case 3:
			return context.getString(R.string.log_message_app_clean, messageExtra);
		case 11:
			if (fields.length < 8) {
				break;
			}
			String message = context.getString("A".equals(fields[0]) ? R.string.log_scan_app_scan_title
					: R.string.log_scan_system_scan_title)
					+ ": "
					+ context.getString(R.string.log_message_scan_result, fields[1], fields[2], fields[3],
							fields[4]);
			if (detailed) {
				message += "\n"
						+ context.getString(R.string.log_message_scan_details, Long.parseLong(fields[5]) / 1000,
								MyDate.toUserFriendlyString(new Date(Long.parseLong(fields[7]))));
				if (fields[6].length() > 0) {
					message += "\n" + fields[6];
				}
			}
			return message;
		case 12:
			if (fields.length < 5) {
				break;
			}
			String infection = context.getString("M".equals(fields[0]) ? R.string.log_message_app_infected
					: R.string.log_message_app_unwanted, fields[1], fields[2]);
			if (detailed) {
				infection += "\n" + context.getString(R.string.log_message_app_version, fields[3], fields[4]);
			}
			return infection;
		default:
			break;
		}
		return messageExtra;
	}
}
