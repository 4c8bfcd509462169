package de.melteza.mobilesecurity.updateserver.protobuf;

import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;

import java.util.List;

/**
 * Messages of the update server's update calls, written by hand in protobuf 2.6.1 lite form (see
 * LiteMessage). The .proto is not in the sources; this is the one these classes implement (the
 * field numbers and enum values are this project's own choice).
 * error is required so that an answer without it (e.g. an empty body) does not parse and can
 * never read as error 0, a valid login.
 *
 * <pre>
 * package updateserver;
 * option java_package = "de.melteza.mobilesecurity.updateserver.protobuf";
 * option java_outer_classname = "UpUpdate";
 * option optimize_for = LITE_RUNTIME;
 *
 * // POST /api/update/info: checks a login and asks for the newest version of a component
 * message UpdateInfoRequest {
 *   optional string user = 1;
 *   optional string password = 2;
 *   optional string component = 3;     // util.Component, e.g. AND_MS_SG3
 *   optional string language = 4;      // util.LanguageCode, e.g. GER
 *   optional string computer_id = 5;   // util.ComputerIdentifier
 *   optional string last_version = 6;  // the client's version of the component
 * }
 *
 * message UpdateInfoResult {
 *   required int32 error = 1;            // 0 login valid and a newer version exists, 5713 no update
 *                                        // available, else a server code (5703 invalid login ...)
 *   optional string expiration_date = 2; // end of the licence, yyyy-MM-dd (util.LoginLimit), "" if none
 *   optional string version = 3;         // the newest version of the component
 *   repeated UpdateFile file = 4;        // its files
 *   repeated UpdateAction action = 5;    // settings the server sets on the client
 * }
 *
 * // a file of a version, fetched with GET path (X-App-Token of the login)
 * message UpdateFile {
 *   optional string name = 1;            // file name on the device
 *   optional string path = 2;
 *   optional string sha256 = 3;          // lower-case hex
 *   optional int32 size = 4;
 * }
 *
 * // sets (or removes) one of the app's settings
 * message UpdateAction {
 *   optional ActionCondition condition = 1;
 *   optional ActionRegistryHiveType hive = 2;
 *   optional string key = 3;
 *   optional ActionRegistryDataType data_type = 4;
 *   optional string value = 5;
 * }
 *
 * enum ActionCondition { ALWAYS = 0; IF_MISSING = 1; IF_PRESENT = 2; }
 * enum ActionRegistryHiveType { APP_SETTINGS = 0; }
 * enum ActionRegistryDataType { STRING = 0; INTEGER = 1; BOOLEAN = 2; DELETE = 3; }
 * </pre>
 */
public final class UpUpdate {

	private UpUpdate() {
	}

	public static final class UpdateInfoRequest extends LiteMessage {
		private static final int[] KINDS = { STRING, STRING, STRING, STRING, STRING, STRING };
		private static final UpdateInfoRequest defaultInstance = new UpdateInfoRequest(new Object[6]);
		public static final Parser<UpdateInfoRequest> PARSER = new LiteParser<UpdateInfoRequest>(defaultInstance);

		UpdateInfoRequest(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		UpdateInfoRequest create(Object[] values) {
			return new UpdateInfoRequest(values);
		}

		public static UpdateInfoRequest getDefaultInstance() {
			return defaultInstance;
		}

		public String getUser() {
			return string(1);
		}

		public String getPassword() {
			return string(2);
		}

		public String getComponent() {
			return string(3);
		}

		public String getLanguage() {
			return string(4);
		}

		public String getComputerId() {
			return string(5);
		}

		public String getLastVersion() {
			return string(6);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		@Override
		public Builder newBuilderForType() {
			return newBuilder();
		}

		@Override
		public Builder toBuilder() {
			return newBuilder().mergeFrom(this);
		}

		public static final class Builder extends LiteMessage.Builder<UpdateInfoRequest, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setUser(String value) {
				return set(1, value);
			}

			public Builder setPassword(String value) {
				return set(2, value);
			}

			public Builder setComponent(String value) {
				return set(3, value);
			}

			public Builder setLanguage(String value) {
				return set(4, value);
			}

			public Builder setComputerId(String value) {
				return set(5, value);
			}

			public Builder setLastVersion(String value) {
				return set(6, value);
			}
		}
	}

	public static final class UpdateInfoResult extends LiteMessage implements ServerConnection.Answer {
		private static final int[] KINDS = { INT32, STRING, STRING, REPEATED, REPEATED };
		private static final UpdateInfoResult defaultInstance = new UpdateInfoResult(new Object[5]);
		public static final Parser<UpdateInfoResult> PARSER = new LiteParser<UpdateInfoResult>(defaultInstance);

		UpdateInfoResult(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		UpdateInfoResult create(Object[] values) {
			return new UpdateInfoResult(values);
		}

		@Override
		Parser<? extends LiteMessage> parser(int number) {
			if (number == 4) {
				return UpdateFile.PARSER;
			}
			if (number == 5) {
				return UpdateAction.PARSER;
			}
			return null;
		}

		@Override
		int required() {
			return 1;
		}

		public static UpdateInfoResult getDefaultInstance() {
			return defaultInstance;
		}

		public int getError() {
			return int32(1);
		}

		public String getExpirationDate() {
			return string(2);
		}

		public String getVersion() {
			return string(3);
		}

		public List<UpdateFile> getFileList() {
			return list(4);
		}

		public List<UpdateAction> getActionList() {
			return list(5);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		@Override
		public Builder newBuilderForType() {
			return newBuilder();
		}

		@Override
		public Builder toBuilder() {
			return newBuilder().mergeFrom(this);
		}

		public static final class Builder extends LiteMessage.Builder<UpdateInfoResult, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setError(int value) {
				return set(1, value);
			}

			public Builder setExpirationDate(String value) {
				return set(2, value);
			}

			public Builder setVersion(String value) {
				return set(3, value);
			}

			public Builder addFile(UpdateFile value) {
				return add(4, value);
			}

			public Builder addAction(UpdateAction value) {
				return add(5, value);
			}
		}
	}

	public static final class UpdateFile extends LiteMessage {
		private static final int[] KINDS = { STRING, STRING, STRING, INT32 };
		private static final UpdateFile defaultInstance = new UpdateFile(new Object[4]);
		public static final Parser<UpdateFile> PARSER = new LiteParser<UpdateFile>(defaultInstance);

		UpdateFile(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		UpdateFile create(Object[] values) {
			return new UpdateFile(values);
		}

		public static UpdateFile getDefaultInstance() {
			return defaultInstance;
		}

		public String getName() {
			return string(1);
		}

		public String getPath() {
			return string(2);
		}

		public String getSha256() {
			return string(3);
		}

		public int getSize() {
			return int32(4);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		@Override
		public Builder newBuilderForType() {
			return newBuilder();
		}

		@Override
		public Builder toBuilder() {
			return newBuilder().mergeFrom(this);
		}

		public static final class Builder extends LiteMessage.Builder<UpdateFile, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setName(String value) {
				return set(1, value);
			}

			public Builder setPath(String value) {
				return set(2, value);
			}

			public Builder setSha256(String value) {
				return set(3, value);
			}

			public Builder setSize(int value) {
				return set(4, value);
			}
		}
	}

	public static final class UpdateAction extends LiteMessage {
		private static final int[] KINDS = { INT32, INT32, STRING, INT32, STRING };
		private static final UpdateAction defaultInstance = new UpdateAction(new Object[5]);
		public static final Parser<UpdateAction> PARSER = new LiteParser<UpdateAction>(defaultInstance);

		UpdateAction(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		UpdateAction create(Object[] values) {
			return new UpdateAction(values);
		}

		public static UpdateAction getDefaultInstance() {
			return defaultInstance;
		}

		public ActionCondition getCondition() {
			return ActionCondition.valueOf(int32(1));
		}

		public ActionRegistryHiveType getHive() {
			return ActionRegistryHiveType.valueOf(int32(2));
		}

		public String getKey() {
			return string(3);
		}

		public ActionRegistryDataType getDataType() {
			return ActionRegistryDataType.valueOf(int32(4));
		}

		public String getValue() {
			return string(5);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		@Override
		public Builder newBuilderForType() {
			return newBuilder();
		}

		@Override
		public Builder toBuilder() {
			return newBuilder().mergeFrom(this);
		}

		public static final class Builder extends LiteMessage.Builder<UpdateAction, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setCondition(ActionCondition value) {
				return set(1, value.getNumber());
			}

			public Builder setHive(ActionRegistryHiveType value) {
				return set(2, value.getNumber());
			}

			public Builder setKey(String value) {
				return set(3, value);
			}

			public Builder setDataType(ActionRegistryDataType value) {
				return set(4, value.getNumber());
			}

			public Builder setValue(String value) {
				return set(5, value);
			}
		}
	}

	/** whether an action applies: always, only to a setting not set yet, only to one set already */
	public enum ActionCondition implements Internal.EnumLite {
		ALWAYS(0),
		IF_MISSING(1),
		IF_PRESENT(2);

		private static final Internal.EnumLiteMap<ActionCondition> internalValueMap = new ActionConditionEnumMap();

		private final int value;

		ActionCondition(int value) {
			this.value = value;
		}

		@Override
		public int getNumber() {
			return value;
		}

		/** null for a number this client does not know */
		public static ActionCondition valueOf(int value) {
			for (ActionCondition item : values()) {
				if (item.getNumber() == value) {
					return item;
				}
			}
			return null;
		}

		public static Internal.EnumLiteMap<ActionCondition> internalGetValueMap() {
			return internalValueMap;
		}
	}

	/** where a setting lives: the app's default preferences */
	public enum ActionRegistryHiveType implements Internal.EnumLite {
		APP_SETTINGS(0);

		private static final Internal.EnumLiteMap<ActionRegistryHiveType> internalValueMap = new ActionRegistryHiveTypeEnumMap();

		private final int value;

		ActionRegistryHiveType(int value) {
			this.value = value;
		}

		@Override
		public int getNumber() {
			return value;
		}

		/** null for a number this client does not know */
		public static ActionRegistryHiveType valueOf(int value) {
			for (ActionRegistryHiveType item : values()) {
				if (item.getNumber() == value) {
					return item;
				}
			}
			return null;
		}

		public static Internal.EnumLiteMap<ActionRegistryHiveType> internalGetValueMap() {
			return internalValueMap;
		}
	}

	/** type of the value; DELETE removes the setting */
	public enum ActionRegistryDataType implements Internal.EnumLite {
		STRING(0),
		INTEGER(1),
		BOOLEAN(2),
		DELETE(3);

		private static final Internal.EnumLiteMap<ActionRegistryDataType> internalValueMap = new ActionRegistryDataTypeEnumMap();

		private final int value;

		ActionRegistryDataType(int value) {
			this.value = value;
		}

		@Override
		public int getNumber() {
			return value;
		}

		/** null for a number this client does not know */
		public static ActionRegistryDataType valueOf(int value) {
			for (ActionRegistryDataType item : values()) {
				if (item.getNumber() == value) {
					return item;
				}
			}
			return null;
		}

		public static Internal.EnumLiteMap<ActionRegistryDataType> internalGetValueMap() {
			return internalValueMap;
		}
	}
}
