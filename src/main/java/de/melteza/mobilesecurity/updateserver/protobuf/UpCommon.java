package de.melteza.mobilesecurity.updateserver.protobuf;

import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;

import java.util.List;

/**
 * Messages the update server's calls share, written by hand in protobuf 2.6.1 lite form (see
 * LiteMessage and UpUpdate).
 *
 * <pre>
 * package updateserver;
 * option java_outer_classname = "UpCommon";
 *
 * // POST /api/common/mii (X-App-Token): a report of key/value pairs
 * message MiiReport {
 *   optional int32 type = 1;             // MiiReportType
 *   repeated KeyValue key_value_list = 2;
 * }
 *
 * message KeyValue {
 *   optional string key = 1;
 *   optional string value = 2;
 * }
 *
 * // answer of calls that report nothing but their outcome
 * message ErrorResult {
 *   required int32 error = 1;            // 0 done, else a server code
 * }
 *
 * // this project's choice: APP_INFO carries the keys "version", "language" and "computer_id"
 * enum MiiReportType { APP_INFO = 0; }
 * </pre>
 */
public final class UpCommon {

	private UpCommon() {
	}

	public static final class MiiReport extends LiteMessage {
		private static final int[] KINDS = { INT32, REPEATED };
		private static final MiiReport defaultInstance = new MiiReport(new Object[2]);
		public static final Parser<MiiReport> PARSER = new LiteParser<MiiReport>(defaultInstance);

		MiiReport(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		MiiReport create(Object[] values) {
			return new MiiReport(values);
		}

		@Override
		Parser<? extends LiteMessage> parser(int number) {
			return KeyValue.PARSER;
		}

		public static MiiReport getDefaultInstance() {
			return defaultInstance;
		}

		public int getType() {
			return int32(1);
		}

		public List<KeyValue> getKeyValueListList() {
			return list(2);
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

		public static final class Builder extends LiteMessage.Builder<MiiReport, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setType(int value) {
				return set(1, value);
			}

			public Builder addKeyValueList(KeyValue value) {
				return add(2, value);
			}
		}
	}

	public static final class KeyValue extends LiteMessage {
		private static final int[] KINDS = { STRING, STRING };
		private static final KeyValue defaultInstance = new KeyValue(new Object[2]);
		public static final Parser<KeyValue> PARSER = new LiteParser<KeyValue>(defaultInstance);

		KeyValue(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		KeyValue create(Object[] values) {
			return new KeyValue(values);
		}

		public static KeyValue getDefaultInstance() {
			return defaultInstance;
		}

		public String getKey() {
			return string(1);
		}

		public String getValue() {
			return string(2);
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

		public static final class Builder extends LiteMessage.Builder<KeyValue, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setKey(String value) {
				return set(1, value);
			}

			public Builder setValue(String value) {
				return set(2, value);
			}
		}
	}

	public static final class ErrorResult extends LiteMessage implements ServerConnection.Answer {
		private static final int[] KINDS = { INT32 };
		private static final ErrorResult defaultInstance = new ErrorResult(new Object[1]);
		public static final Parser<ErrorResult> PARSER = new LiteParser<ErrorResult>(defaultInstance);

		ErrorResult(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		ErrorResult create(Object[] values) {
			return new ErrorResult(values);
		}

		@Override
		int required() {
			return 1;
		}

		public static ErrorResult getDefaultInstance() {
			return defaultInstance;
		}

		public int getError() {
			return int32(1);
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

		public static final class Builder extends LiteMessage.Builder<ErrorResult, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setError(int value) {
				return set(1, value);
			}
		}
	}

	/** Types of a MiiReport (this project's choice): APP_INFO, what the app tells the update server about itself. */
	public enum MiiReportType implements Internal.EnumLite {
		APP_INFO;

		private static final Internal.EnumLiteMap<MiiReportType> internalValueMap = new MiiReportTypeEnumMap();

		@Override
		public int getNumber() {
			return ordinal();
		}

		/** null for a number this client does not know */
		public static MiiReportType valueOf(int value) {
			for (MiiReportType item : values()) {
				if (item.getNumber() == value) {
					return item;
				}
			}
			return null;
		}

		public static Internal.EnumLiteMap<MiiReportType> internalGetValueMap() {
			return internalValueMap;
		}
	}
}
