/*
 * Sends HTTPS requests to one fixed URL and returns each outcome as a Result instead of throwing.
 * sendRequest writes a byte body for POST and sets a fixed user agent, protobuf Accept and
 * Content-Type headers and an optional app token; readResponse then collects the whole answer in
 * memory. saveFile issues a default GET, and downloadToFile streams the answer into a file while
 * hashing it with SHA-256, so that Result carries path, hex digest and byte count instead of a
 * body. Failures map to the negative codes in Result, with the exception message as text.
 */
package de.melteza.mobilesecurity.updateserver.connection;

import de.melteza.mobilesecurity.util.MyLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.MessageDigest;

import javax.net.ssl.HttpsURLConnection;

public class ServerRequest {

	public static String METHOD_POST = "POST";
	public static String METHOD_GET = "GET";

	public static String PROPERTY_NAME_USER_AGENT = "User-Agent";
	public static String PROPERTY_NAME_ACCEPT = "Accept";
	public static String PROPERTY_NAME_CONTENT_TYPE = "Content-Type";
	public static String PROPERTY_NAME_X_APP_TOKEN = "X-App-Token";

	public static String CONTENT_TYPE_APPLICATION_PROTOBUF = "application/x-protobuf";

	public static String USER_AGENT_GDATA = "G DATA Agent/1.0";

	private URL url;
	
	/**
	 * Null when built with the one-argument constructor; sendRequest then sends no X-App-Token
	 * header.
	 */
	private String appToken = null;

	public ServerRequest(URL url) {
		this.url = url;
	}
	
	public ServerRequest(URL url, String appToken)
	{
		this.url = url;
		this.appToken = appToken;
	}

	/**
	 * The request bytes are written only for POST; for GET they are ignored.
	 */
	public Result sendRequest(byte[] request, String method) {
		HttpsURLConnection urlConnection = null;
		BufferedOutputStream dataOutputStream = null;

		try {
			MyLog.d("Sending request to {" + url.toString() + "}");
			// A URL that does not open an HttpsURLConnection fails this cast and ends as
			// SEND_ERROR through the generic catch.
			urlConnection = (HttpsURLConnection) url.openConnection();
			// disable caching
			urlConnection.setUseCaches(false);
			// enable data transfer
			if (METHOD_POST.equals(method)) {
				urlConnection.setDoOutput(true);
			}

			// HTTP request data
			urlConnection.setRequestMethod(method);
			urlConnection.setRequestProperty(PROPERTY_NAME_USER_AGENT,
					USER_AGENT_GDATA);
			urlConnection.setRequestProperty(PROPERTY_NAME_ACCEPT,
					CONTENT_TYPE_APPLICATION_PROTOBUF);
			urlConnection.setRequestProperty(PROPERTY_NAME_CONTENT_TYPE,
					CONTENT_TYPE_APPLICATION_PROTOBUF);
			
			if(appToken != null)
				urlConnection.setRequestProperty(PROPERTY_NAME_X_APP_TOKEN, appToken);			

			// sending data
			if (METHOD_POST.equals(method)) {
				dataOutputStream = new BufferedOutputStream(
						urlConnection.getOutputStream());
				dataOutputStream.write(request);
				dataOutputStream.flush();
				dataOutputStream.close();
			}

			// read response
			return readResponse(urlConnection);
		} catch (UnknownHostException e) {
			return new Result(Result.UNKNOWN_HOST, e.getMessage());
		} catch (Exception e) {
			return new Result(Result.SEND_ERROR, e.getMessage());
		} finally {
			try {
				if (dataOutputStream != null) {
					dataOutputStream.close();
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			} catch (IOException e) {
				// Because this return sits in finally, an IOException during cleanup replaces any
				// result already being returned with FINALIZE_ERROR.
				return new Result(Result.FINALIZE_ERROR, e.getMessage());
			}
		}
	}

	public Result saveFile(String path)
	{
		HttpsURLConnection urlConnection = null;

		try {
			MyLog.d("Saving content from {" + url.toString() + "} to {" + path + "}");
			urlConnection = (HttpsURLConnection) url.openConnection();
			// disable caching
			urlConnection.setUseCaches(false);

			// HTTP request data
			urlConnection.setRequestProperty(ServerRequest.PROPERTY_NAME_USER_AGENT, ServerRequest.USER_AGENT_GDATA);
			urlConnection.setRequestProperty(ServerRequest.PROPERTY_NAME_X_APP_TOKEN, appToken);
			
			// downloadToFile catches its own failures, so the catches here only see errors raised
			// before the download starts.
			return downloadToFile(urlConnection, path);
		} catch (UnknownHostException e) {
			return new Result(Result.UNKNOWN_HOST, e.getMessage());
		} catch (IOException e) {
			return new Result(Result.DOWNLOAD_ERROR, e.getMessage());
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		
	}
	
	/**
	 * Reads the whole body in 2048-byte chunks, from the input stream for a 2xx code and from the
	 * error stream otherwise.
	 */
	private Result readResponse(
			HttpsURLConnection urlConnection) {
		byte[] responseData = null;
		InputStream inputStream = null;
		int dataLength = 0;
		int responseCode = 0;
		String responseMessage = null;
		byte[] buffer = new byte[2048];

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			responseCode = urlConnection.getResponseCode();
			if (Result.isValidResponse(responseCode)) {
				inputStream = urlConnection.getInputStream();
				while ((dataLength = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, dataLength);
				}
			} else {
				inputStream = urlConnection.getErrorStream();
				// The error stream can be null when the server sent no body; the body then becomes
				// an empty array, so a 404 without content gives Result(404, message, empty body).
				while (inputStream != null && (dataLength = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, dataLength);
				}
			}
			responseData = outputStream.toByteArray();
			outputStream.close();
			responseMessage = urlConnection.getResponseMessage();
			
			return new Result(responseCode, responseMessage, responseData);
		} catch (IOException e) {
			// Any read failure, including one from getResponseCode, yields RECEIVE_ERROR and drops
			// the partial data.
			return new Result(Result.RECEIVE_ERROR, e.getMessage());
		}
	}
	
	/**
	 * The file is written and hashed in one pass, so the digest covers exactly the bytes saved.
	 */
	private Result downloadToFile(HttpsURLConnection urlConnection, String filename)
	{
		int responseCode = 0;
		String responseMessage = null;
		
        MessageDigest md;
		BufferedOutputStream outstream = null;
		try {
			md = MessageDigest.getInstance("SHA-256");
		
	        // create the parent directories before saving the download
	        new File(filename.replaceAll("/[^/]+$","/")).mkdirs();
	        
			// The regex above cuts off the last path segment, so /data/sigs/a.db gives /data/sigs/
			// for mkdirs.
			outstream =  new BufferedOutputStream(
					new FileOutputStream(new File(filename)));
			
			// For an HTTP error status of 400 or above getInputStream throws, so such an answer
			// lands in the catch and yields DOWNLOAD_ERROR.
			InputStream instream = urlConnection.getInputStream();
			
			byte[] buff = new byte[2048];
			int len;
			int pos = 0;
			
			while ((len = instream.read(buff)) != -1) {
				outstream.write(buff, 0, len);
				md.update(buff, 0, len);
				
				// pos counts the total bytes saved and becomes the Result size.
				pos += len;
			}
			
			outstream.close();
			
			responseMessage = urlConnection.getResponseMessage();
			responseCode = urlConnection.getResponseCode();
			
			
			return new Result(responseCode, responseMessage, filename, digestToHex(md), pos);
		}
		catch(Exception e)
		{
			MyLog.d("Saving file failed: " + e.getStackTrace());
			if (outstream != null) {
				try {
					outstream.close();
				} catch (IOException ignored) {
				}
				// A partly written file is deleted only when its stream was opened; a failure
				// before that leaves just the directories made by mkdirs.
				new File(filename).delete();
			}
			return new Result(Result.DOWNLOAD_ERROR, e.getMessage());
		}
	}
	
    private String digestToHex(MessageDigest md)
    {
          byte[] mdbytes = md.digest();
          BigInteger bi = new BigInteger(1, mdbytes); 
          // Signum 1 keeps the BigInteger positive, and a width of twice the byte count zero-pads:
          // 32 SHA-256 bytes give %064x, so a digest starting with 0x00 still yields 64 hex
          // characters.
          return String.format("%0" + (mdbytes.length << 1) + "x", bi);
    }

/**
 * Outcome of a {@link ServerRequest}: the HTTP status code with its message and body, or one of
 * the negative error codes below when no answer came. The error codes are all below -99, so
 * ServerDialog shows them as a network error.
 */
public static class Result {

	/**
	 * Each code has one source: UNKNOWN_HOST comes from either request method, SEND_ERROR and
	 * FINALIZE_ERROR from sendRequest, DOWNLOAD_ERROR from the saveFile path and RECEIVE_ERROR
	 * from readResponse.
	 */
	public static final int UNKNOWN_HOST = -100;
	public static final int SEND_ERROR = -101;
	public static final int FINALIZE_ERROR = -102;
	public static final int DOWNLOAD_ERROR = -103;
	public static final int RECEIVE_ERROR = -104;

	private final int code;
	private final String message;
	/**
	 * Set only for HTTP answers read by readResponse; null for error codes and downloads.
	 */
	private final byte[] body;
	/* a download saved by ServerRequest.saveFile */
	private final String file;
	/**
	 * sha256 and size are filled only by the download constructor; other results keep null and 0.
	 */
	private final String sha256;
	private final int size;

	public Result(int code, String message) {
		this(code, message, null, null, null, 0);
	}

	public Result(int code, String message, byte[] body) {
		this(code, message, body, null, null, 0);
	}

	public Result(int code, String message, String file, String sha256, int size) {
		this(code, message, null, file, sha256, size);
	}

	/**
	 * Every public constructor delegates here, leaving the fields it does not take null or 0.
	 */
	private Result(int code, String message, byte[] body, String file, String sha256, int size) {
		this.code = code;
		this.message = message;
		this.body = body;
		this.file = file;
		this.sha256 = sha256;
		this.size = size;
	}

	/**
	 * Only a 2xx status carries a server answer; others are read from the error stream.
	 */
	public static boolean isValidResponse(int httpCode) {
		return httpCode >= 200 && httpCode < 300;
	}

	public int getCode() {
		return code;
	}

	public byte[] getBody() {
		return body;
	}

	/** SHA-256 (hex) of a downloaded file */
	public String getSha256() {
		return sha256;
	}

	/** bytes of a downloaded file */
	public int getSize() {
		return size;
	}
}
}
