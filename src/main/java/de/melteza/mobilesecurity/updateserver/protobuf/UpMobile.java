package de.melteza.mobilesecurity.updateserver.protobuf;

import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;

/**
 * Messages of the update server's calls for carrier subscriptions, written by hand in protobuf
 * 2.6.1 lite form (see LiteMessage and UpUpdate).
 *
 * <pre>
 * package updateserver;
 * option java_outer_classname = "UpMobile";
 *
 * // POST /api/mobile/subscription/status and /api/mobile/subscription/terminate (X-App-Token):
 * // the carrier subscription (IPX) of the login
 * message SubscriptionRequest {
 *   optional string component = 1;
 * }
 *
 * message QuerySubscriptionStatusResult {
 *   required int32 error = 1;
 *   optional int32 status = 2;           // SubscriptionStatus
 * }
 *
 * message TerminateSubscriptionResult {
 *   required int32 error = 1;
 *   optional int32 status = 2;           // SubscriptionStatus
 * }
 *
 * // the states TaskSubscriptionData tells apart
 * enum SubscriptionStatus {
 *   UNKNOWN = 0; SUCCESS = 1; PENDING = 100; ERROR = 101; NOT_FOUND = 102; TERMINATION_PENDING = 103;
 *   TERMINATED = 104; EXPIRED = 105; EXISTS = 106; LOGIN_NOT_FOUND = 200; INTERNAL_SERVER_ERROR = 300;
 * }
 * </pre>
 */
public final class UpMobile {

	private UpMobile() {
	}

	public static final class SubscriptionRequest extends LiteMessage {
		private static final int[] KINDS = { STRING };
		private static final SubscriptionRequest defaultInstance = new SubscriptionRequest(new Object[1]);
		public static final Parser<SubscriptionRequest> PARSER = new LiteParser<SubscriptionRequest>(defaultInstance);

		SubscriptionRequest(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		SubscriptionRequest create(Object[] values) {
			return new SubscriptionRequest(values);
		}

		public static SubscriptionRequest getDefaultInstance() {
			return defaultInstance;
		}

		public String getComponent() {
			return string(1);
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

		public static final class Builder extends LiteMessage.Builder<SubscriptionRequest, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setComponent(String value) {
				return set(1, value);
			}
		}
	}

	public static final class QuerySubscriptionStatusResult extends LiteMessage implements ServerConnection.Answer {
		private static final int[] KINDS = { INT32, INT32 };
		private static final QuerySubscriptionStatusResult defaultInstance = new QuerySubscriptionStatusResult(new Object[2]);
		public static final Parser<QuerySubscriptionStatusResult> PARSER = new LiteParser<QuerySubscriptionStatusResult>(defaultInstance);

		QuerySubscriptionStatusResult(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		QuerySubscriptionStatusResult create(Object[] values) {
			return new QuerySubscriptionStatusResult(values);
		}

		@Override
		int required() {
			return 1;
		}

		public static QuerySubscriptionStatusResult getDefaultInstance() {
			return defaultInstance;
		}

		public int getError() {
			return int32(1);
		}

		public int getStatus() {
			return int32(2);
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

		public static final class Builder extends LiteMessage.Builder<QuerySubscriptionStatusResult, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setError(int value) {
				return set(1, value);
			}

			public Builder setStatus(int value) {
				return set(2, value);
			}
		}
	}

	public static final class TerminateSubscriptionResult extends LiteMessage implements ServerConnection.Answer {
		private static final int[] KINDS = { INT32, INT32 };
		private static final TerminateSubscriptionResult defaultInstance = new TerminateSubscriptionResult(new Object[2]);
		public static final Parser<TerminateSubscriptionResult> PARSER = new LiteParser<TerminateSubscriptionResult>(defaultInstance);

		TerminateSubscriptionResult(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		TerminateSubscriptionResult create(Object[] values) {
			return new TerminateSubscriptionResult(values);
		}

		@Override
		int required() {
			return 1;
		}

		public static TerminateSubscriptionResult getDefaultInstance() {
			return defaultInstance;
		}

		public int getError() {
			return int32(1);
		}

		public int getStatus() {
			return int32(2);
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

		public static final class Builder extends LiteMessage.Builder<TerminateSubscriptionResult, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setError(int value) {
				return set(1, value);
			}

			public Builder setStatus(int value) {
				return set(2, value);
			}
		}
	}

	/** states of a carrier subscription, the values of the results' status */
	public enum SubscriptionStatus implements Internal.EnumLite {
		UNKNOWN(0),
		SUCCESS(1),
		PENDING(100),
		ERROR(101),
		NOT_FOUND(102),
		TERMINATION_PENDING(103),
		TERMINATED(104),
		EXPIRED(105),
		EXISTS(106),
		LOGIN_NOT_FOUND(200),
		INTERNAL_SERVER_ERROR(300);

		private static final Internal.EnumLiteMap<SubscriptionStatus> internalValueMap = new SubscriptionStatusEnumMap();

		private final int value;

		SubscriptionStatus(int value) {
			this.value = value;
		}

		@Override
		public int getNumber() {
			return value;
		}

		/** null for a number this client does not know */
		public static SubscriptionStatus valueOf(int value) {
			for (SubscriptionStatus item : values()) {
				if (item.getNumber() == value) {
					return item;
				}
			}
			return null;
		}

		public static Internal.EnumLiteMap<SubscriptionStatus> internalGetValueMap() {
			return internalValueMap;
		}
	}
}
