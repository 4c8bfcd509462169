package de.melteza.mobilesecurity.updateserver.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Messages of the update server's update calls, written by hand in the form protoc 2.6.1 gives
 * with optimize_for = LITE_RUNTIME. The .proto is not in the sources; this is the one these
 * classes implement (the field numbers are this project's own choice):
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
 *   optional string last_version = 6;  // last processed software update version
 * }
 *
 * message UpdateInfoResult {
 *   required int32 error = 1;            // 0 login valid, else a server code (5703 invalid login, 5712 expired ...)
 *   optional string expiration_date = 2; // end of the licence, yyyy-MM-dd (util.LoginLimit), "" if none
 * }
 * </pre>
 * error is required so that an answer without it (e.g. an empty body) does not parse and can
 * never read as error 0, a valid login.
 */
public final class UpUpdate {

	private UpUpdate() {
	}

	public static final class UpdateInfoRequest extends GeneratedMessageLite {

		private static final UpdateInfoRequest defaultInstance = new UpdateInfoRequest();

		public static Parser<UpdateInfoRequest> PARSER = new AbstractParser<UpdateInfoRequest>() {
			@Override
			public UpdateInfoRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new UpdateInfoRequest(input, extensionRegistry);
			}
		};

		private int bitField0_;
		private String user_ = "";
		private String password_ = "";
		private String component_ = "";
		private String language_ = "";
		private String computerId_ = "";
		private String lastVersion_ = "";
		private ByteString unknownFields = ByteString.EMPTY;
		private int memoizedSerializedSize = -1;

		private UpdateInfoRequest() {
		}

		private UpdateInfoRequest(Builder builder) {
			super(builder);
			unknownFields = builder.getUnknownFields();
		}

		private UpdateInfoRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			ByteString.Output unknownFieldsOutput = ByteString.newOutput();
			CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						case 10:
							bitField0_ |= 0x01;
							user_ = input.readBytes().toStringUtf8();
							break;
						case 18:
							bitField0_ |= 0x02;
							password_ = input.readBytes().toStringUtf8();
							break;
						case 26:
							bitField0_ |= 0x04;
							component_ = input.readBytes().toStringUtf8();
							break;
						case 34:
							bitField0_ |= 0x08;
							language_ = input.readBytes().toStringUtf8();
							break;
						case 42:
							bitField0_ |= 0x10;
							computerId_ = input.readBytes().toStringUtf8();
							break;
						case 50:
							bitField0_ |= 0x20;
							lastVersion_ = input.readBytes().toStringUtf8();
							break;
						default:
							if (!parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
								done = true;
							}
							break;
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally {
				try {
					unknownFieldsCodedOutput.flush();
				} catch (IOException e) {
					// a ByteString output does not fail
				} finally {
					unknownFields = unknownFieldsOutput.toByteString();
				}
				makeExtensionsImmutable();
			}
		}

		public static UpdateInfoRequest getDefaultInstance() {
			return defaultInstance;
		}

		@Override
		public UpdateInfoRequest getDefaultInstanceForType() {
			return defaultInstance;
		}

		@Override
		public Parser<UpdateInfoRequest> getParserForType() {
			return PARSER;
		}

		public String getUser() {
			return user_;
		}

		public String getPassword() {
			return password_;
		}

		public String getComponent() {
			return component_;
		}

		public String getLanguage() {
			return language_;
		}

		public String getComputerId() {
			return computerId_;
		}

		public String getLastVersion() {
			return lastVersion_;
		}

		@Override
		public boolean isInitialized() {
			return true;
		}

		@Override
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if ((bitField0_ & 0x01) != 0) {
				output.writeString(1, user_);
			}
			if ((bitField0_ & 0x02) != 0) {
				output.writeString(2, password_);
			}
			if ((bitField0_ & 0x04) != 0) {
				output.writeString(3, component_);
			}
			if ((bitField0_ & 0x08) != 0) {
				output.writeString(4, language_);
			}
			if ((bitField0_ & 0x10) != 0) {
				output.writeString(5, computerId_);
			}
			if ((bitField0_ & 0x20) != 0) {
				output.writeString(6, lastVersion_);
			}
			output.writeRawBytes(unknownFields);
		}

		@Override
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((bitField0_ & 0x01) != 0) {
				size += CodedOutputStream.computeStringSize(1, user_);
			}
			if ((bitField0_ & 0x02) != 0) {
				size += CodedOutputStream.computeStringSize(2, password_);
			}
			if ((bitField0_ & 0x04) != 0) {
				size += CodedOutputStream.computeStringSize(3, component_);
			}
			if ((bitField0_ & 0x08) != 0) {
				size += CodedOutputStream.computeStringSize(4, language_);
			}
			if ((bitField0_ & 0x10) != 0) {
				size += CodedOutputStream.computeStringSize(5, computerId_);
			}
			if ((bitField0_ & 0x20) != 0) {
				size += CodedOutputStream.computeStringSize(6, lastVersion_);
			}
			size += unknownFields.size();
			memoizedSerializedSize = size;
			return size;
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

		public static final class Builder extends GeneratedMessageLite.Builder<UpdateInfoRequest, Builder> {

			private int bitField0_;
			private String user_ = "";
			private String password_ = "";
			private String component_ = "";
			private String language_ = "";
			private String computerId_ = "";
			private String lastVersion_ = "";

			private Builder() {
			}

			@Override
			public Builder clear() {
				super.clear();
				bitField0_ = 0;
				user_ = "";
				password_ = "";
				component_ = "";
				language_ = "";
				computerId_ = "";
				lastVersion_ = "";
				return this;
			}

			@Override
			public Builder clone() {
				return new Builder().mergeFrom(buildPartial());
			}

			@Override
			public UpdateInfoRequest getDefaultInstanceForType() {
				return defaultInstance;
			}

			@Override
			public UpdateInfoRequest build() {
				return buildPartial();
			}

			@Override
			public UpdateInfoRequest buildPartial() {
				UpdateInfoRequest result = new UpdateInfoRequest(this);
				result.bitField0_ = bitField0_;
				result.user_ = user_;
				result.password_ = password_;
				result.component_ = component_;
				result.language_ = language_;
				result.computerId_ = computerId_;
				result.lastVersion_ = lastVersion_;
				return result;
			}

			@Override
			public Builder mergeFrom(UpdateInfoRequest other) {
				if ((other.bitField0_ & 0x01) != 0) {
					setUser(other.user_);
				}
				if ((other.bitField0_ & 0x02) != 0) {
					setPassword(other.password_);
				}
				if ((other.bitField0_ & 0x04) != 0) {
					setComponent(other.component_);
				}
				if ((other.bitField0_ & 0x08) != 0) {
					setLanguage(other.language_);
				}
				if ((other.bitField0_ & 0x10) != 0) {
					setComputerId(other.computerId_);
				}
				if ((other.bitField0_ & 0x20) != 0) {
					setLastVersion(other.lastVersion_);
				}
				setUnknownFields(getUnknownFields().concat(other.unknownFields));
				return this;
			}

			@Override
			public boolean isInitialized() {
				return true;
			}

			@Override
			public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
				UpdateInfoRequest parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (UpdateInfoRequest) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			public Builder setUser(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x01;
				user_ = value;
				return this;
			}

			public Builder setPassword(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x02;
				password_ = value;
				return this;
			}

			public Builder setComponent(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x04;
				component_ = value;
				return this;
			}

			public Builder setLanguage(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x08;
				language_ = value;
				return this;
			}

			public Builder setComputerId(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x10;
				computerId_ = value;
				return this;
			}

			public Builder setLastVersion(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x20;
				lastVersion_ = value;
				return this;
			}
		}
	}

	public static final class UpdateInfoResult extends GeneratedMessageLite {

		private static final UpdateInfoResult defaultInstance = new UpdateInfoResult();

		public static Parser<UpdateInfoResult> PARSER = new AbstractParser<UpdateInfoResult>() {
			@Override
			public UpdateInfoResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new UpdateInfoResult(input, extensionRegistry);
			}
		};

		private int bitField0_;
		private int error_;
		private String expirationDate_ = "";
		private ByteString unknownFields = ByteString.EMPTY;
		private int memoizedSerializedSize = -1;

		private UpdateInfoResult() {
		}

		private UpdateInfoResult(Builder builder) {
			super(builder);
			unknownFields = builder.getUnknownFields();
		}

		private UpdateInfoResult(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			ByteString.Output unknownFieldsOutput = ByteString.newOutput();
			CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
			try {
				boolean done = false;
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						case 8:
							bitField0_ |= 0x01;
							error_ = input.readInt32();
							break;
						case 18:
							bitField0_ |= 0x02;
							expirationDate_ = input.readBytes().toStringUtf8();
							break;
						default:
							if (!parseUnknownField(input, unknownFieldsCodedOutput, extensionRegistry, tag)) {
								done = true;
							}
							break;
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
			} finally {
				try {
					unknownFieldsCodedOutput.flush();
				} catch (IOException e) {
					// a ByteString output does not fail
				} finally {
					unknownFields = unknownFieldsOutput.toByteString();
				}
				makeExtensionsImmutable();
			}
		}

		public static UpdateInfoResult getDefaultInstance() {
			return defaultInstance;
		}

		@Override
		public UpdateInfoResult getDefaultInstanceForType() {
			return defaultInstance;
		}

		@Override
		public Parser<UpdateInfoResult> getParserForType() {
			return PARSER;
		}

		public int getError() {
			return error_;
		}

		public String getExpirationDate() {
			return expirationDate_;
		}

		@Override
		public boolean isInitialized() {
			return (bitField0_ & 0x01) != 0;
		}

		@Override
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if ((bitField0_ & 0x01) != 0) {
				output.writeInt32(1, error_);
			}
			if ((bitField0_ & 0x02) != 0) {
				output.writeString(2, expirationDate_);
			}
			output.writeRawBytes(unknownFields);
		}

		@Override
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}
			size = 0;
			if ((bitField0_ & 0x01) != 0) {
				size += CodedOutputStream.computeInt32Size(1, error_);
			}
			if ((bitField0_ & 0x02) != 0) {
				size += CodedOutputStream.computeStringSize(2, expirationDate_);
			}
			size += unknownFields.size();
			memoizedSerializedSize = size;
			return size;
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

		public static final class Builder extends GeneratedMessageLite.Builder<UpdateInfoResult, Builder> {

			private int bitField0_;
			private int error_;
			private String expirationDate_ = "";

			private Builder() {
			}

			@Override
			public Builder clear() {
				super.clear();
				bitField0_ = 0;
				error_ = 0;
				expirationDate_ = "";
				return this;
			}

			@Override
			public Builder clone() {
				return new Builder().mergeFrom(buildPartial());
			}

			@Override
			public UpdateInfoResult getDefaultInstanceForType() {
				return defaultInstance;
			}

			@Override
			public UpdateInfoResult build() {
				UpdateInfoResult result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public UpdateInfoResult buildPartial() {
				UpdateInfoResult result = new UpdateInfoResult(this);
				result.bitField0_ = bitField0_;
				result.error_ = error_;
				result.expirationDate_ = expirationDate_;
				return result;
			}

			@Override
			public Builder mergeFrom(UpdateInfoResult other) {
				if ((other.bitField0_ & 0x01) != 0) {
					setError(other.error_);
				}
				if ((other.bitField0_ & 0x02) != 0) {
					setExpirationDate(other.expirationDate_);
				}
				setUnknownFields(getUnknownFields().concat(other.unknownFields));
				return this;
			}

			@Override
			public boolean isInitialized() {
				return (bitField0_ & 0x01) != 0;
			}

			@Override
			public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
				UpdateInfoResult parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (UpdateInfoResult) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			public Builder setError(int value) {
				bitField0_ |= 0x01;
				error_ = value;
				return this;
			}

			public Builder setExpirationDate(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x02;
				expirationDate_ = value;
				return this;
			}
		}
	}
}
