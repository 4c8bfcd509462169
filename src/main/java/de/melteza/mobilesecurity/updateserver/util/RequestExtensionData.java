package de.melteza.mobilesecurity.updateserver.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The update server's renewal offer of a licence ("RED", see TaskUpdateService.fetchRenewInfo):
 * the order texts and the owner's address that prefill the order form. A negative status code
 * means the offer could not be fetched; its texts are then null.
 */
public class RequestExtensionData implements Parcelable {

	public static final Parcelable.Creator<RequestExtensionData> CREATOR = new RequestExtensionDataCreator();

	private final int statusCode;
	private final String query;
	private final String success;
	private final String message;
	private final String options;
	private final String firstName;
	private final String surname;
	private final String street;
	private final String plz;
	private final String city;
	private final String mail;
	private final String phone;

	public RequestExtensionData(int statusCode, String query, String success, String message, String options,
			String firstName, String surname, String street, String plz, String city, String mail, String phone) {
		this.statusCode = statusCode;
		this.query = query;
		this.success = success;
		this.message = message;
		this.options = options;
		this.firstName = firstName;
		this.surname = surname;
		this.street = street;
		this.plz = plz;
		this.city = city;
		this.mail = mail;
		this.phone = phone;
	}

	RequestExtensionData(Parcel source) {
		this(source.readInt(), source.readString(), source.readString(), source.readString(), source.readString(),
				source.readString(), source.readString(), source.readString(), source.readString(), source.readString(),
				source.readString(), source.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(statusCode);
		dest.writeString(query);
		dest.writeString(success);
		dest.writeString(message);
		dest.writeString(options);
		dest.writeString(firstName);
		dest.writeString(surname);
		dest.writeString(street);
		dest.writeString(plz);
		dest.writeString(city);
		dest.writeString(mail);
		dest.writeString(phone);
	}

	public int getStatusCode() {
		return statusCode;
	}

	/** question shown before the order form */
	public String getQuery() {
		return query;
	}

	/** token the order sends back */
	public String getSuccess() {
		return success;
	}

	/** order text, or the http address of the offer */
	public String getMessage() {
		return message;
	}

	/** the offer for the shop screens, "title\nsubtitle" (the server's options) */
	public String getGoogleMarketBillingString() {
		return options;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getSurname() {
		return surname;
	}

	public String getStreet() {
		return street;
	}

	public String getPlz() {
		return plz;
	}

	public String getCity() {
		return city;
	}

	public String getMail() {
		return mail;
	}

	public String getPhone() {
		return phone;
	}
}
