package com.lantavia.scanner;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * The compiled XML format of an APK's AndroidManifest.xml: little-endian chunks, a string pool,
 * then namespace and element nodes in document order.
 */
class AndroidBinaryXml {
	private static final int CHUNK_STRING_POOL = 0x0001;
	private static final int CHUNK_XML = 0x0003;
	private static final int CHUNK_START_NAMESPACE = 0x0100;
	private static final int CHUNK_END_NAMESPACE = 0x0101;
	private static final int CHUNK_START_TAG = 0x0102;
	private static final int CHUNK_END_TAG = 0x0103;

	/**
	 * A pull parser over one binary XML document with the event codes of XmlPullParser: next()
	 * gives 2 (start tag), 3 (end tag) and 1 (end of document), and throws EOFException when asked
	 * again after the end. Namespaces are counted per depth as XmlPullParser does.
	 */
	static class Parser {
		private ByteBuffer data;
		private int end;
		private String[] strings = new String[0];
		private final ArrayList<int[]> namespaces = new ArrayList<int[]>();
		private final ArrayList<Integer> namespaceCounts = new ArrayList<Integer>();
		private int event = 0;
		private int depth = 0;
		private String name = null;
		// five values per attribute: namespace, name, raw value, value type, value data
		private int[] attributes = new int[0];

		Parser() {
			namespaceCounts.add(0);
		}

		void open(InputStream in) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				bytes.write(buffer, 0, n);
			data = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
			if (data.limit() < 8 || (data.getShort(0) & 0xFFFF) != CHUNK_XML)
				throw new IOException("not a binary XML document");
			end = Math.min(data.getInt(4), data.limit());
			data.position(data.getShort(2) & 0xFFFF);
		}

		int next() throws IOException {
			if (event == 1)
				throw new EOFException();
			if (event == 3) {
				depth--;
				namespaceCounts.remove(namespaceCounts.size() - 1);
			}
			while (true) {
				int start = data.position();
				if (start + 8 > end)
					return event = 1;
				int type = data.getShort(start) & 0xFFFF;
				int header = data.getShort(start + 2) & 0xFFFF;
				int size = data.getInt(start + 4);
				if (size < 8 || start + size > end)
					throw new EOFException("truncated chunk at " + start);
				data.position(start + size);
				switch (type) {
				case CHUNK_STRING_POOL:
					readStringPool(start, header);
					break;
				case CHUNK_START_NAMESPACE:
					namespaces.add(new int[] { data.getInt(start + header), data.getInt(start + header + 4) });
					break;
				case CHUNK_END_NAMESPACE:
					if (namespaces.size() > namespaceCounts.get(namespaceCounts.size() - 1))
						namespaces.remove(namespaces.size() - 1);
					break;
				case CHUNK_START_TAG:
					name = string(data.getInt(start + header + 4));
					int first = start + header + (data.getShort(start + header + 8) & 0xFFFF);
					int step = data.getShort(start + header + 10) & 0xFFFF;
					int count = data.getShort(start + header + 12) & 0xFFFF;
					attributes = new int[count * 5];
					for (int i = 0; i < count; i++) {
						int at = first + i * step;
						attributes[i * 5] = data.getInt(at);
						attributes[i * 5 + 1] = data.getInt(at + 4);
						attributes[i * 5 + 2] = data.getInt(at + 8);
						attributes[i * 5 + 3] = data.get(at + 15) & 0xFF;
						attributes[i * 5 + 4] = data.getInt(at + 16);
					}
					depth++;
					namespaceCounts.add(namespaces.size());
					return event = 2;
				case CHUNK_END_TAG:
					name = string(data.getInt(start + header + 4));
					attributes = new int[0];
					return event = 3;
				default:
					// resource map and text nodes carry nothing the manifest reader needs
					break;
				}
			}
		}

		private void readStringPool(int start, int header) {
			int count = data.getInt(start + 8);
			boolean utf8 = (data.getInt(start + 16) & 0x100) != 0;
			int stringsStart = start + data.getInt(start + 20);
			strings = new String[count];
			for (int i = 0; i < count; i++) {
				int at = stringsStart + data.getInt(start + header + i * 4);
				if (utf8) {
					at += (data.get(at) & 0x80) != 0 ? 2 : 1;
					int length = data.get(at) & 0xFF;
					if ((length & 0x80) != 0)
						length = ((length & 0x7F) << 8) | (data.get(++at) & 0xFF);
					strings[i] = new String(data.array(), at + 1, length, Charset.forName("UTF-8"));
				} else {
					int length = data.getShort(at) & 0xFFFF;
					if ((length & 0x8000) != 0) {
						length = ((length & 0x7FFF) << 16) | (data.getShort(at + 2) & 0xFFFF);
						at += 2;
					}
					strings[i] = new String(data.array(), at + 2, length * 2, Charset.forName("UTF-16LE"));
				}
			}
		}

		private String string(int index) {
			return index >= 0 && index < strings.length ? strings[index] : null;
		}

		String getName() {
			return name;
		}

		int getDepth() {
			return depth;
		}

		int getAttributeCount() {
			return event == 2 ? attributes.length / 5 : -1;
		}

		String getAttributeName(int i) {
			return string(attributes[i * 5 + 1]);
		}

		/**
		 * The prefix bound to the attribute's namespace, or null for an attribute without one.
		 */
		String getAttributePrefix(int i) {
			int uri = attributes[i * 5];
			for (int n = namespaces.size() - 1; n >= 0; n--)
				if (namespaces.get(n)[1] == uri)
					return string(namespaces.get(n)[0]);
			return null;
		}

		/**
		 * The value as written in the source, or for a string value its text; null otherwise.
		 */
		String getAttributeValue(int i) {
			String raw = string(attributes[i * 5 + 2]);
			if (raw == null && attributes[i * 5 + 3] == 3)
				raw = string(attributes[i * 5 + 4]);
			return raw;
		}

		int getAttributeValueType(int i) {
			return attributes[i * 5 + 3];
		}

		int getAttributeValueData(int i) {
			return attributes[i * 5 + 4];
		}

		int getNamespaceCount(int depth) {
			return namespaceCounts.get(depth);
		}

		String getNamespaceUri(int i) {
			return string(namespaces.get(i)[1]);
		}

		String getNamespacePrefix(int i) {
			return string(namespaces.get(i)[0]);
		}
	}
}
