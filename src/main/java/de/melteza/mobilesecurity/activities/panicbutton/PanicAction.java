/*
 * Holds one panic-button action and carries it between wizard screens as a Parcelable: its title,
 * message content, contact, header, owning profile id and a numeric type. The type is either
 * passed in directly or derived from the title, by matching the title against the
 * panic_button_profiles string array, and setTitle derives it again. writeToParcel and the Parcel
 * constructor share a fixed seven-string layout, so they must change together.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import de.melteza.mobilesecurity2g.R;

/**
 * Helper class represents a certain action to execute (email, sms, etc.)  for a 
 * certain "panic button" profile.
 */
public class PanicAction implements Parcelable {

	/**
	 * These codes match the first four entries of panic_button_profiles by index: 0 SMS, 1 mail, 2
	 * location, 3 call.
	 */
	public static final int TYPE_SMS = 0;
	public static final int TYPE_MAIL = 1;
	public static final int TYPE_LOCATION = 2;
	public static final int TYPE_CALL = 3;
	
	private int actionId;
	private String title = "";
	private String content = "";						
	private String contact = "";
	private String header = "";
	/**
	 * Public and mutable; stays TYPE_SMS unless a constructor or setTitle assigns it.
	 */
	public int TYPE = TYPE_SMS;
	
	/**
	 *  referenced panic button profile.
	 */
	private int profileId;
	
	public PanicAction() {
		
	}
	
	/**
	 * Leaves actionId at 0. The title is assigned before getPanicActionType runs, because the type
	 * is derived from it.
	 */
	public PanicAction(Context context, String title, String content, String contact, String header, int profileId) {
		super();
		this.title = title;
		this.content = content;
		this.contact = contact;
		this.profileId = profileId;
		this.header = header;
		TYPE = getPanicActionType(context);
	}


	public PanicAction(int id, String title, int profileId, int type, String content, String contact, String header) {
		this(id, title, profileId, type, content, contact);
		this.header = header;
	}

	public PanicAction(int id, String title, int profileId, int type, String content, String contact) {
		this.actionId = id;
		this.title = title;
		this.profileId = profileId;
		this.TYPE = type;
		this.content = content;
		this.contact = contact;
	}
	

	/**
	 * Reads the strings in the order writeToParcel writes them: id, title, content, contact,
	 * profile id, type, header. The three numeric ones are parsed back with Integer.parseInt.
	 */
	public PanicAction(Parcel p) {
		String[] data = new String[7];
	     p.readStringArray(data);
	     this.actionId = Integer.parseInt(data[0]);
	     this.title = data[1];
	     this.content = data[2];
	     this.contact = data[3];
	     this.profileId = Integer.parseInt(data[4]);
	     this.TYPE = Integer.parseInt(data[5]);
	     this.header = data[6];
		
	}	
	
	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
	
	public int getId() {
		return actionId;
	}
	
	public void setId(int id) {
		this.actionId = id;
	}	
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Changing the title also recomputes TYPE, so a title that matches no profile name resets the
	 * type to SMS.
	 */
	public void setTitle(Context context, String title) {
		this.title = title;
		this.TYPE = getPanicActionType(context);
	}
	
	public int getProfileId() {
		return profileId;
	}
	
	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "PAction [id=" + actionId + ", title=" + title + ", content=" + content + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	 public static final Parcelable.Creator CREATOR = new PanicActionCreator();
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[]{"" + actionId, title, content, contact, "" + profileId, "" + TYPE, header});		
	}

	/**
	 * The checks run from index 3 down to 0, and each match overwrites the previous result. So if
	 * the title equals more than one entry, the lowest index wins. A title matching none gives
	 * TYPE_SMS.
	 */
	public int getPanicActionType(Context context) {
		int type = TYPE_SMS;
		if (getTitle().equals(context.getResources().getStringArray(R.array.panic_button_profiles)[3])){
			type = TYPE_CALL;
		}
		if (getTitle().equals(context.getResources().getStringArray(R.array.panic_button_profiles)[2])){
			type = TYPE_LOCATION;
		}
		if (getTitle().equals(context.getResources().getStringArray(R.array.panic_button_profiles)[1])){
			type = TYPE_MAIL;
		}
		if (getTitle().equals(context.getResources().getStringArray(R.array.panic_button_profiles)[0])){
			type = TYPE_SMS;
		}
		return type;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getHeader() {
		return header;
	}
}
