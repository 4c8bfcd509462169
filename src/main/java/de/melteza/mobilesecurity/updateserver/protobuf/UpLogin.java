package de.melteza.mobilesecurity.updateserver.protobuf;

import com.google.protobuf.Parser;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;

/**
 * Messages of the update server's licence calls, written by hand in protobuf 2.6.1 lite form (see
 * LiteMessage and UpUpdate).
 *
 * <pre>
 * package updateserver;
 * option java_outer_classname = "UpLogin";
 *
 * // POST /api/login/renewinfo: what the licence's renewal offers
 * message RenewInfoRequest {
 *   optional string user = 1;
 *   optional string password = 2;
 *   optional string component = 3;
 *   optional string language = 4;
 * }
 *
 * message RenewInfoResult {
 *   required int32 error = 1;
 *   optional string query = 2;           // question shown before the order form
 *   optional string success = 3;         // token sent back with the order (BuyRequest.success)
 *   optional string message = 4;         // order text, or an http URL of the offer
 *   optional string options = 5;         // offer text for the shop screens, "title\nsubtitle"
 *   optional Customer customer = 6;      // address of the licence's owner
 * }
 *
 * message Customer {
 *   optional string first_name = 1;
 *   optional string name = 2;
 *   optional string street = 3;
 *   optional string post_code = 4;
 *   optional string city = 5;
 *   optional string mail = 6;
 *   optional string phone = 7;
 * }
 *
 * // POST /api/login/register: registers a licence key or trial and gets its login
 * message RegisterRequest {
 *   optional string registration_number = 1;
 *   optional string first_name = 2;
 *   optional string last_name = 3;
 *   optional string mail = 4;
 *   optional bool terms_accepted = 5;
 *   optional string customer_info = 6;   // trial: "G=<generation>;C=<device id>"
 *   optional string user = 7;            // a login to extend, if any
 *   optional string password = 8;
 *   optional string phone = 9;
 *   optional string merchant = 10;
 *   optional string language = 11;
 *   optional string computer_id = 12;
 *   optional string google_account = 13;
 *   optional string was_deactivated_on = 14;
 *   optional string google_additional_info = 15;
 *   optional string promotion_code = 16;
 * }
 *
 * message RegisterResult {
 *   required int32 error = 1;            // 0 registered, 5728 already registered, 5708 invalid number ...
 *   optional string user = 2;            // the login of the licence
 *   optional string password = 3;
 * }
 *
 * // POST /api/login/buy: orders the renewal of a licence; answer UpCommon.ErrorResult
 * message BuyRequest {
 *   optional string user = 1;
 *   optional string password = 2;
 *   optional string first_name = 3;
 *   optional string name = 4;
 *   optional string street = 5;
 *   optional string post_code = 6;
 *   optional string city = 7;
 *   optional string country = 8;
 *   optional string mail = 9;
 *   optional string phone = 10;
 *   optional string success = 11;
 *   optional string purchase_id = 12;    // payment of a shop (e.g. "SIAP=<id>"), "" for an order
 * }
 *
 * // POST /api/login/computerid (X-App-Token): moves the login to this device's computer id;
 * // answer UpCommon.ErrorResult
 * message ComputerIdRequest {
 *   optional string computer_id = 1;
 * }
 * </pre>
 */
public final class UpLogin {

	private UpLogin() {
	}

	public static final class RenewInfoRequest extends LiteMessage {
		private static final int[] KINDS = { STRING, STRING, STRING, STRING };
		private static final RenewInfoRequest defaultInstance = new RenewInfoRequest(new Object[4]);
		public static final Parser<RenewInfoRequest> PARSER = new LiteParser<RenewInfoRequest>(defaultInstance);

		RenewInfoRequest(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		RenewInfoRequest create(Object[] values) {
			return new RenewInfoRequest(values);
		}

		public static RenewInfoRequest getDefaultInstance() {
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

		public static final class Builder extends LiteMessage.Builder<RenewInfoRequest, Builder> {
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
		}
	}

	public static final class RenewInfoResult extends LiteMessage implements ServerConnection.Answer {
		private static final int[] KINDS = { INT32, STRING, STRING, STRING, STRING, MESSAGE };
		private static final RenewInfoResult defaultInstance = new RenewInfoResult(new Object[6]);
		public static final Parser<RenewInfoResult> PARSER = new LiteParser<RenewInfoResult>(defaultInstance);

		RenewInfoResult(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		RenewInfoResult create(Object[] values) {
			return new RenewInfoResult(values);
		}

		@Override
		Parser<? extends LiteMessage> parser(int number) {
			return Customer.PARSER;
		}

		@Override
		int required() {
			return 1;
		}

		public static RenewInfoResult getDefaultInstance() {
			return defaultInstance;
		}

		public int getError() {
			return int32(1);
		}

		public String getQuery() {
			return string(2);
		}

		public String getSuccess() {
			return string(3);
		}

		public String getMessage() {
			return string(4);
		}

		public String getOptions() {
			return string(5);
		}

		public Customer getCustomer() {
			return has(6) ? (Customer) values[5] : Customer.getDefaultInstance();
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

		public static final class Builder extends LiteMessage.Builder<RenewInfoResult, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setError(int value) {
				return set(1, value);
			}

			public Builder setQuery(String value) {
				return set(2, value);
			}

			public Builder setSuccess(String value) {
				return set(3, value);
			}

			public Builder setMessage(String value) {
				return set(4, value);
			}

			public Builder setOptions(String value) {
				return set(5, value);
			}

			public Builder setCustomer(Customer value) {
				return set(6, value);
			}
		}
	}

	public static final class Customer extends LiteMessage {
		private static final int[] KINDS = { STRING, STRING, STRING, STRING, STRING, STRING, STRING };
		private static final Customer defaultInstance = new Customer(new Object[7]);
		public static final Parser<Customer> PARSER = new LiteParser<Customer>(defaultInstance);

		Customer(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		Customer create(Object[] values) {
			return new Customer(values);
		}

		public static Customer getDefaultInstance() {
			return defaultInstance;
		}

		public String getFirstName() {
			return string(1);
		}

		public String getName() {
			return string(2);
		}

		public String getStreet() {
			return string(3);
		}

		public String getPostCode() {
			return string(4);
		}

		public String getCity() {
			return string(5);
		}

		public String getMail() {
			return string(6);
		}

		public String getPhone() {
			return string(7);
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

		public static final class Builder extends LiteMessage.Builder<Customer, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setFirstName(String value) {
				return set(1, value);
			}

			public Builder setName(String value) {
				return set(2, value);
			}

			public Builder setStreet(String value) {
				return set(3, value);
			}

			public Builder setPostCode(String value) {
				return set(4, value);
			}

			public Builder setCity(String value) {
				return set(5, value);
			}

			public Builder setMail(String value) {
				return set(6, value);
			}

			public Builder setPhone(String value) {
				return set(7, value);
			}
		}
	}

	public static final class RegisterRequest extends LiteMessage {
		private static final int[] KINDS = { STRING, STRING, STRING, STRING, BOOL, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING };
		private static final RegisterRequest defaultInstance = new RegisterRequest(new Object[16]);
		public static final Parser<RegisterRequest> PARSER = new LiteParser<RegisterRequest>(defaultInstance);

		RegisterRequest(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		RegisterRequest create(Object[] values) {
			return new RegisterRequest(values);
		}

		public static RegisterRequest getDefaultInstance() {
			return defaultInstance;
		}

		public String getRegistrationNumber() {
			return string(1);
		}

		public String getFirstName() {
			return string(2);
		}

		public String getLastName() {
			return string(3);
		}

		public String getMail() {
			return string(4);
		}

		public boolean getTermsAccepted() {
			return bool(5);
		}

		public String getCustomerInfo() {
			return string(6);
		}

		public String getUser() {
			return string(7);
		}

		public String getPassword() {
			return string(8);
		}

		public String getPhone() {
			return string(9);
		}

		public String getMerchant() {
			return string(10);
		}

		public String getLanguage() {
			return string(11);
		}

		public String getComputerId() {
			return string(12);
		}

		public String getGoogleAccount() {
			return string(13);
		}

		public String getWasDeactivatedOn() {
			return string(14);
		}

		public String getGoogleAdditionalInfo() {
			return string(15);
		}

		public String getPromotionCode() {
			return string(16);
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

		public static final class Builder extends LiteMessage.Builder<RegisterRequest, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setRegistrationNumber(String value) {
				return set(1, value);
			}

			public Builder setFirstName(String value) {
				return set(2, value);
			}

			public Builder setLastName(String value) {
				return set(3, value);
			}

			public Builder setMail(String value) {
				return set(4, value);
			}

			public Builder setTermsAccepted(boolean value) {
				return set(5, value);
			}

			public Builder setCustomerInfo(String value) {
				return set(6, value);
			}

			public Builder setUser(String value) {
				return set(7, value);
			}

			public Builder setPassword(String value) {
				return set(8, value);
			}

			public Builder setPhone(String value) {
				return set(9, value);
			}

			public Builder setMerchant(String value) {
				return set(10, value);
			}

			public Builder setLanguage(String value) {
				return set(11, value);
			}

			public Builder setComputerId(String value) {
				return set(12, value);
			}

			public Builder setGoogleAccount(String value) {
				return set(13, value);
			}

			public Builder setWasDeactivatedOn(String value) {
				return set(14, value);
			}

			public Builder setGoogleAdditionalInfo(String value) {
				return set(15, value);
			}

			public Builder setPromotionCode(String value) {
				return set(16, value);
			}
		}
	}

	public static final class RegisterResult extends LiteMessage implements ServerConnection.Answer {
		private static final int[] KINDS = { INT32, STRING, STRING };
		private static final RegisterResult defaultInstance = new RegisterResult(new Object[3]);
		public static final Parser<RegisterResult> PARSER = new LiteParser<RegisterResult>(defaultInstance);

		RegisterResult(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		RegisterResult create(Object[] values) {
			return new RegisterResult(values);
		}

		@Override
		int required() {
			return 1;
		}

		public static RegisterResult getDefaultInstance() {
			return defaultInstance;
		}

		public int getError() {
			return int32(1);
		}

		public String getUser() {
			return string(2);
		}

		public String getPassword() {
			return string(3);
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

		public static final class Builder extends LiteMessage.Builder<RegisterResult, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setError(int value) {
				return set(1, value);
			}

			public Builder setUser(String value) {
				return set(2, value);
			}

			public Builder setPassword(String value) {
				return set(3, value);
			}
		}
	}

	public static final class BuyRequest extends LiteMessage {
		private static final int[] KINDS = { STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING, STRING };
		private static final BuyRequest defaultInstance = new BuyRequest(new Object[12]);
		public static final Parser<BuyRequest> PARSER = new LiteParser<BuyRequest>(defaultInstance);

		BuyRequest(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		BuyRequest create(Object[] values) {
			return new BuyRequest(values);
		}

		public static BuyRequest getDefaultInstance() {
			return defaultInstance;
		}

		public String getUser() {
			return string(1);
		}

		public String getPassword() {
			return string(2);
		}

		public String getFirstName() {
			return string(3);
		}

		public String getName() {
			return string(4);
		}

		public String getStreet() {
			return string(5);
		}

		public String getPostCode() {
			return string(6);
		}

		public String getCity() {
			return string(7);
		}

		public String getCountry() {
			return string(8);
		}

		public String getMail() {
			return string(9);
		}

		public String getPhone() {
			return string(10);
		}

		public String getSuccess() {
			return string(11);
		}

		public String getPurchaseId() {
			return string(12);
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

		public static final class Builder extends LiteMessage.Builder<BuyRequest, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setUser(String value) {
				return set(1, value);
			}

			public Builder setPassword(String value) {
				return set(2, value);
			}

			public Builder setFirstName(String value) {
				return set(3, value);
			}

			public Builder setName(String value) {
				return set(4, value);
			}

			public Builder setStreet(String value) {
				return set(5, value);
			}

			public Builder setPostCode(String value) {
				return set(6, value);
			}

			public Builder setCity(String value) {
				return set(7, value);
			}

			public Builder setCountry(String value) {
				return set(8, value);
			}

			public Builder setMail(String value) {
				return set(9, value);
			}

			public Builder setPhone(String value) {
				return set(10, value);
			}

			public Builder setSuccess(String value) {
				return set(11, value);
			}

			public Builder setPurchaseId(String value) {
				return set(12, value);
			}
		}
	}

	public static final class ComputerIdRequest extends LiteMessage {
		private static final int[] KINDS = { STRING };
		private static final ComputerIdRequest defaultInstance = new ComputerIdRequest(new Object[1]);
		public static final Parser<ComputerIdRequest> PARSER = new LiteParser<ComputerIdRequest>(defaultInstance);

		ComputerIdRequest(Object[] values) {
			super(values);
		}

		@Override
		int[] kinds() {
			return KINDS;
		}

		@Override
		ComputerIdRequest create(Object[] values) {
			return new ComputerIdRequest(values);
		}

		public static ComputerIdRequest getDefaultInstance() {
			return defaultInstance;
		}

		public String getComputerId() {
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

		public static final class Builder extends LiteMessage.Builder<ComputerIdRequest, Builder> {
			private Builder() {
				super(defaultInstance);
			}

			public Builder setComputerId(String value) {
				return set(1, value);
			}
		}
	}
}
