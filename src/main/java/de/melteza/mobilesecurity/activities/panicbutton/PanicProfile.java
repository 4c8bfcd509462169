package de.melteza.mobilesecurity.activities.panicbutton;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One panic button profile: its title, its colour (an index into the ten panic colours) and the
 * home-screen widget it belongs to (0 for a profile made inside the app). Its actions refer to its
 * id.
 */
public class PanicProfile implements Parcelable {

	private int id;
	private String title = "";
	private int color;
	private int widgetId;

	public static final Parcelable.Creator CREATOR = new PanicProfileCreator();

	public PanicProfile(int id, String title, int color, int widgetId) {
		this.id = id;
		this.title = title;
		this.color = color;
		this.widgetId = widgetId;
	}

	public PanicProfile(Parcel p) {
		id = p.readInt();
		title = p.readString();
		color = p.readInt();
		widgetId = p.readInt();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeInt(color);
		dest.writeInt(widgetId);
	}
}
