package de.melteza.mobilesecurity.updateserver.protobuf;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Common part of the hand-written protobuf 2.6.1 lite messages of the update server. The .proto
 * files are not in the sources, so the messages are written by hand; instead of one field member
 * per field as protoc writes them, a message keeps its values by field number and names the wire
 * kind of each field. Field numbers run from 1 without gaps; unset fields are null and are not
 * written; unknown fields of an answer are skipped.
 */
abstract class LiteMessage extends GeneratedMessageLite {

	static final int INT32 = 0;
	static final int BOOL = 1;
	static final int STRING = 2;
	static final int MESSAGE = 3;
	/** a repeated message field */
	static final int REPEATED = 4;

	final Object[] values;
	private int memoizedSerializedSize = -1;

	LiteMessage(Object[] values) {
		this.values = values;
	}

	/** wire kind of each field, index = field number - 1 */
	abstract int[] kinds();

	/** a new message of this type with the given values */
	abstract LiteMessage create(Object[] values);

	/** the parser of a MESSAGE or REPEATED field */
	Parser<? extends LiteMessage> parser(int number) {
		return null;
	}

	/** bit n-1 is set for each required field n */
	int required() {
		return 0;
	}

	final boolean has(int number) {
		return values[number - 1] != null;
	}

	final String string(int number) {
		return has(number) ? (String) values[number - 1] : "";
	}

	final int int32(int number) {
		return has(number) ? (Integer) values[number - 1] : 0;
	}

	final boolean bool(int number) {
		return has(number) && (Boolean) values[number - 1];
	}

	@SuppressWarnings("unchecked")
	final <T> List<T> list(int number) {
		return has(number) ? (List<T>) values[number - 1] : Collections.<T>emptyList();
	}

	@Override
	public boolean isInitialized() {
		for (int i = 0; i < values.length; i++) {
			if ((required() & (1 << i)) != 0 && values[i] == null) {
				return false;
			}
			if (kinds()[i] == MESSAGE && values[i] != null && !((MessageLite) values[i]).isInitialized()) {
				return false;
			}
			if (kinds()[i] == REPEATED && values[i] != null) {
				for (Object item : (List<?>) values[i]) {
					if (!((MessageLite) item).isInitialized()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	@Override
	public void writeTo(CodedOutputStream output) throws IOException {
		getSerializedSize();
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) {
				continue;
			}
			int number = i + 1;
			switch (kinds()[i]) {
				case INT32:
					output.writeInt32(number, (Integer) values[i]);
					break;
				case BOOL:
					output.writeBool(number, (Boolean) values[i]);
					break;
				case STRING:
					output.writeString(number, (String) values[i]);
					break;
				case MESSAGE:
					output.writeMessage(number, (MessageLite) values[i]);
					break;
				default:
					for (Object item : (List<?>) values[i]) {
						output.writeMessage(number, (MessageLite) item);
					}
			}
		}
	}

	@Override
	public int getSerializedSize() {
		int size = memoizedSerializedSize;
		if (size != -1) {
			return size;
		}
		size = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) {
				continue;
			}
			int number = i + 1;
			switch (kinds()[i]) {
				case INT32:
					size += CodedOutputStream.computeInt32Size(number, (Integer) values[i]);
					break;
				case BOOL:
					size += CodedOutputStream.computeBoolSize(number, (Boolean) values[i]);
					break;
				case STRING:
					size += CodedOutputStream.computeStringSize(number, (String) values[i]);
					break;
				case MESSAGE:
					size += CodedOutputStream.computeMessageSize(number, (MessageLite) values[i]);
					break;
				default:
					for (Object item : (List<?>) values[i]) {
						size += CodedOutputStream.computeMessageSize(number, (MessageLite) item);
					}
			}
		}
		memoizedSerializedSize = size;
		return size;
	}

	@Override
	public LiteMessage getDefaultInstanceForType() {
		return create(new Object[kinds().length]);
	}

	@Override
	public Parser<? extends LiteMessage> getParserForType() {
		return new LiteParser<LiteMessage>(this);
	}

	/** reads the fields of one message of this type */
	@SuppressWarnings("unchecked")
	final Object[] read(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
		Object[] read = new Object[kinds().length];
		while (true) {
			int tag = input.readTag();
			if (tag == 0) {
				return read;
			}
			int i = (tag >>> 3) - 1;
			if (i < 0 || i >= read.length) {
				if (!input.skipField(tag)) {
					return read;
				}
				continue;
			}
			switch (kinds()[i]) {
				case INT32:
					read[i] = input.readInt32();
					break;
				case BOOL:
					read[i] = input.readBool();
					break;
				case STRING:
					read[i] = input.readBytes().toStringUtf8();
					break;
				case MESSAGE:
					read[i] = input.readMessage(parser(i + 1), registry);
					break;
				default:
					if (read[i] == null) {
						read[i] = new ArrayList<Object>();
					}
					((List<Object>) read[i]).add(input.readMessage(parser(i + 1), registry));
			}
		}
	}

	/** parses messages of the type of the given default instance */
	static final class LiteParser<M extends LiteMessage> extends AbstractParser<M> {
		private final LiteMessage type;

		LiteParser(LiteMessage type) {
			this.type = type;
		}

		@SuppressWarnings("unchecked")
		@Override
		public M parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry)
				throws InvalidProtocolBufferException {
			try {
				return (M) type.create(type.read(input, registry));
			} catch (InvalidProtocolBufferException e) {
				throw e;
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage());
			}
		}
	}

	/** builds messages of the type of the given default instance */
	@SuppressWarnings("unchecked")
	abstract static class Builder<M extends LiteMessage, B extends Builder<M, B>> extends GeneratedMessageLite.Builder<M, B> {
		private final M type;
		Object[] values;

		Builder(M type) {
			this.type = type;
			values = new Object[type.kinds().length];
		}

		final B set(int number, Object value) {
			if (value == null) {
				throw new NullPointerException();
			}
			values[number - 1] = value;
			return (B) this;
		}

		final B add(int number, Object value) {
			if (value == null) {
				throw new NullPointerException();
			}
			if (values[number - 1] == null) {
				values[number - 1] = new ArrayList<Object>();
			}
			((List<Object>) values[number - 1]).add(value);
			return (B) this;
		}

		@Override
		public B clear() {
			Arrays.fill(values, null);
			return (B) this;
		}

		@Override
		public B clone() {
			return ((B) type.newBuilderForType()).mergeFrom(buildPartial());
		}

		@Override
		public M getDefaultInstanceForType() {
			return type;
		}

		@Override
		public M buildPartial() {
			Object[] copy = values.clone();
			for (int i = 0; i < copy.length; i++) {
				if (copy[i] instanceof List) {
					copy[i] = Collections.unmodifiableList(new ArrayList<Object>((List<Object>) copy[i]));
				}
			}
			return (M) type.create(copy);
		}

		@Override
		public M build() {
			M result = buildPartial();
			if (!result.isInitialized()) {
				throw newUninitializedMessageException(result);
			}
			return result;
		}

		@Override
		public boolean isInitialized() {
			return buildPartial().isInitialized();
		}

		@Override
		public B mergeFrom(M other) {
			for (int i = 0; i < values.length; i++) {
				if (other.values[i] instanceof List) {
					for (Object item : (List<Object>) other.values[i]) {
						add(i + 1, item);
					}
				} else if (other.values[i] != null) {
					values[i] = other.values[i];
				}
			}
			return (B) this;
		}

		@Override
		public B mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
			return mergeFrom((M) type.create(type.read(input, registry)));
		}
	}
}
