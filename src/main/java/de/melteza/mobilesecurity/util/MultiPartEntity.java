package de.melteza.mobilesecurity.util;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A multipart/form-data request body; each part is a file upload made from an entity.
 */
public class MultiPartEntity extends AbstractHttpEntity {

	private static final String CRLF = "\r\n";

	private final String boundary = "----MultiPart" + UUID.randomUUID().toString().replace("-", "");
	private final ByteArrayOutputStream parts = new ByteArrayOutputStream();

	public MultiPartEntity() {
		setContentType("multipart/form-data; boundary=" + boundary);
	}

	/**
	 * Adds the entity as the form field name, sent as a file of that name.
	 */
	public void addEntity(String name, HttpEntity entity, String fileName) {
		Header type = entity.getContentType();
		try {
			write("--" + boundary + CRLF);
			write("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + CRLF);
			write("Content-Type: " + (type == null ? "application/octet-stream" : type.getValue()) + CRLF);
			write(CRLF);
			entity.writeTo(parts);
			write(CRLF);
		} catch (IOException e) {
			throw new IllegalArgumentException("Part " + name + " not readable", e);
		}
	}

	private void write(String s) throws IOException {
		parts.write(s.getBytes("UTF-8"));
	}

	private byte[] body() {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			parts.writeTo(body);
			body.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
		} catch (IOException e) {
			// a ByteArrayOutputStream does not fail
		}
		return body.toByteArray();
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		return body().length;
	}

	@Override
	public InputStream getContent() {
		return new ByteArrayInputStream(body());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(body());
		out.flush();
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
