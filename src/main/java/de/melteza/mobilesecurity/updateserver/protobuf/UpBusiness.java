package de.melteza.mobilesecurity.updateserver.protobuf;

import com.google.protobuf.Internal;

/**
 * Enums of the update server's business calls, written by hand in protobuf 2.6.1 lite form.
 *
 * <pre>
 * package updateserver;
 * option java_outer_classname = "UpBusiness";
 *
 * enum ClientLicenseType { }             // its values are not in the sources
 * </pre>
 */
public final class UpBusiness {

	private UpBusiness() {
	}

	/** Licence types of a business client. Their values are not in the sources; valueOf answers null. */
	public enum ClientLicenseType implements Internal.EnumLite {
		;

		private static final Internal.EnumLiteMap<ClientLicenseType> internalValueMap = new ClientLicenseTypeEnumMap();

		@Override
		public int getNumber() {
			return ordinal();
		}

		/** null for a number this client does not know */
		public static ClientLicenseType valueOf(int value) {
			for (ClientLicenseType item : values()) {
				if (item.getNumber() == value) {
					return item;
				}
			}
			return null;
		}

		public static Internal.EnumLiteMap<ClientLicenseType> internalGetValueMap() {
			return internalValueMap;
		}
	}
}
