/*
 * Sends HTTP GET and POST requests through a lazily built Apache HttpClient and turns every
 * outcome into a ResponseInfo holding either an HTTP status or a negative error code. Cloud
 * requests take their hosts from BDUtils.getNimbusURLs, append /type/verb unless batch mode is on,
 * and add Nimbus headers; after each failed attempt they move to the next host, for up to four
 * attempts. Plain GET and POST go to the builder's URL and retry the same address. Async variants
 * register an HttpRequestTask in activeTasks so StopAllRequests can cancel it, while the
 * synchronous variants run on the caller's thread. urlIndex, useHttps and the cached client are
 * instance state shared by all requests on one manager.
 */
package com.bd.android.shared;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HTTPManager2 {
	/**
	 * Connection timeout in milliseconds (10 s), used when the constructor receives -1.
	 */
	public static final int HTTP_DEFAULT_TIMEOUT = 10 * 1000;
	/**
	 * Socket read timeout of 33 s, applied to every client; unlike the connection timeout it
	 * cannot be set through the constructor.
	 */
	public static final int HTTP_DEFAULT_SOCKET_TIMEOUT = 33 * 1000;
	/**
	 * Picks httpsUrls over httpUrls when rotating cloud hosts, and picks the TLS scheme registry
	 * when the client is first built; executePost sets it to true for any https URI, which also
	 * affects a client built after that.
	 */
	private boolean useHttps = true;
	/**
	 * Picks application/byte-stream over application/json as the Content-Type.
	 */
	private boolean useByteStream = false;
	/**
	 * Batch mode: cloud posts go to the host root with Content-Type application/x-multi-json
	 * instead of to /type/verb.
	 */
	private boolean multiJson = false;
	/**
	 * Read only when the client is first built, so it applies to the cached client for the
	 * manager's lifetime.
	 */
	private int timeout = 0;
	/**
	 * Index into httpUrls/httpsUrls, shared by both arrays; reset to 0 at the start of each cloud
	 * request and advanced modulo the array length after each failed attempt.
	 */
	private int urlIndex = 0;
	/**
	 * Built on first use by getHttpClient and reused for every later request of this manager.
	 */
	private HttpClient httpClient = null;
	BlockingQueue<RequestData> requestQueue = new LinkedBlockingQueue<RequestData>();
	BlockingQueue<ResponseInfo> responseQueue = new LinkedBlockingQueue<ResponseInfo>();
	/**
	 * Cloud hosts, read once per manager; entries may carry a scheme or not, which refreshUrls
	 * resolves.
	 */
	private final String[] nimbusUrls = BDUtils.getNimbusURLs();
	/**
	 * Filled by refreshUrls; null until the first cloud request, so the rotation methods depend on
	 * refreshUrls having run first.
	 */
	private String[] httpUrls = null;
	private String[] httpsUrls = null;
	/**
	 * Target of PerformGET and PerformPOST; doGet appends the encoded query string to it.
	 */
	private String baseUrl = null;
	ResponseHandler responseHandler = null;
	/**
	 * Static, so ids are unique across all managers; the same id tags a request's log entry and
	 * its response's log entry.
	 */
	private static int requestCounter = 1;
	/**
	 * Async tasks started by this manager; both adding and cancelling lock on this list.
	 */
	LinkedList<HttpRequestTask> activeTasks = new LinkedList<HttpRequestTask>();
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss:SS");

	/**
	 * A timeout of -1 selects HTTP_DEFAULT_TIMEOUT; handler may be null, as Builder passes it.
	 * clientId is static, so each construction refreshes it for every manager, but only when
	 * SharedSettings has an instance.
	 */
	HTTPManager2(boolean useHttps, boolean multi, String downloadUrl,
			int timeout, ResponseHandler handler) {
		this.useHttps = useHttps;
		this.multiJson = multi;
		this.baseUrl = downloadUrl;
		this.responseHandler = handler;
		this.timeout = timeout;
		if (-1 == this.timeout) {
			this.timeout = HTTP_DEFAULT_TIMEOUT;
		}
		// The client id that LicenseActivator stored goes out as X-Nimbus-ClientId.
		SharedSettings settings = SharedSettings.peekInstance();
		if (settings != null)
			clientId = settings.getClientId();
	}

	/**
	 * With bInc false, resets the rotation and returns the first host without pathInfo; with bInc
	 * true, advances cyclically and appends pathInfo. For example, with three hosts and urlIndex
	 * 2, the next call gives host 0 plus the path.
	 */
	private String nextHttpUrl(boolean bInc, String pathInfo) {
		String url;
		if (bInc) {
			urlIndex++;
			urlIndex = urlIndex % httpUrls.length;
			url = httpUrls[urlIndex] + pathInfo;
		} else {
			urlIndex = 0;
			url = httpUrls[urlIndex];
		}

		return url;
	}

	/**
	 * Same rotation as nextHttpUrl, over httpsUrls and sharing urlIndex.
	 */
	private String nextHttpsUrl(boolean bInc, String pathInfo) {
		String url;
		if (bInc) {
			urlIndex++;
			urlIndex = urlIndex % httpsUrls.length;
			url = httpsUrls[urlIndex] + pathInfo;
		} else {
			urlIndex = 0;
			url = httpsUrls[urlIndex];
		}

		return url;
	}

	/**
	 * Returns at once; the caller gets no ResponseInfo from this call.
	 */
	public void SendToCloudAsync(PROCESSOR processor, String data) {
		RequestData reqData = new RequestData(this);
		reqData.dataType = DATA_TYPE.DATA_STRING;
		reqData.payload = data;

		startCloudTask(processor, reqData);
	}

	public void SendToCloudAsync(PROCESSOR processor, File data) {
		RequestData reqData = new RequestData(this);
		reqData.dataType = DATA_TYPE.DATA_FILE;
		reqData.payload = data;

		startCloudTask(processor, reqData);
	}

	/**
	 * Blocks the caller for up to four attempts, each bounded by the connection and socket
	 * timeouts.
	 */
	public ResponseInfo SendToCloud(PROCESSOR processor, String data) {
		RequestData reqData = new RequestData(this);
		reqData.dataType = DATA_TYPE.DATA_STRING;
		reqData.payload = data;

		return sendCloudRequest(processor, reqData);
	}

	public ResponseInfo SendToCloud(PROCESSOR processor, File data) {
		RequestData reqData = new RequestData(this);
		reqData.dataType = DATA_TYPE.DATA_FILE;
		reqData.payload = data;

		return sendCloudRequest(processor, reqData);
	}

	/**
	 * Sends to baseUrl with retry off, so failed attempts repeat the same URL.
	 */
	public ResponseInfo PerformGET(GETParameters parameters) {
		return doGet(parameters, null);
	}

	public ResponseInfo PerformGET(GETParameters parameters, Headers headers) {
		return doGet(parameters, headers);
	}

	public void PerformGETAsync(GETParameters parameters) {
		startGetTask(parameters, null);
	}

	public void PerformGETAsync(GETParameters parameters, Headers headers) {
		startGetTask(parameters, headers);
	}

	/**
	 * Posts a UTF-8 string to baseUrl; with no headers given, executePost adds only a default
	 * Content-Type.
	 */
	public ResponseInfo PerformPOST(String data) {
		RequestData reqData = new RequestData(this);
		reqData.dataType = DATA_TYPE.DATA_STRING;
		reqData.payload = data;
		return doPost(reqData, null);
	}

	public ResponseInfo PerformPOST(String data, Headers headers) {
		RequestData reqData = new RequestData(this);
		reqData.dataType = DATA_TYPE.DATA_STRING;
		reqData.payload = data;
		return doPost(reqData, headers);
	}

	public void PerformPOSTAsync(String data) {
		RequestData reqData = new RequestData(this);
		reqData.dataType = DATA_TYPE.DATA_STRING;
		reqData.payload = data;
		startPostTask(reqData, null);
	}

	public void PerformPOSTAsync(String data, Headers headers) {
		RequestData reqData = new RequestData(this);
		reqData.dataType = DATA_TYPE.DATA_STRING;
		reqData.payload = data;
		startPostTask(reqData, headers);
	}

	public ResponseInfo PerformPOST(File data) {
		RequestData reqData = new RequestData(this);
		reqData.dataType = DATA_TYPE.DATA_FILE;
		reqData.payload = data;
		return doPost(reqData, null);
	}

	public ResponseInfo PerformPOST(File data, Headers headers) {
		RequestData reqData = new RequestData(this);
		reqData.dataType = DATA_TYPE.DATA_FILE;
		reqData.payload = data;
		return doPost(reqData, headers);
	}

	public void PerformPOSTAsync(File data) {
		RequestData reqData = new RequestData(this);
		reqData.dataType = DATA_TYPE.DATA_FILE;
		reqData.payload = data;
		startPostTask(reqData, null);
	}

	public void PerformPOSTAsync(File data, Headers headers) {
		RequestData reqData = new RequestData(this);
		reqData.dataType = DATA_TYPE.DATA_FILE;
		reqData.payload = data;
		startPostTask(reqData, headers);
	}

	/**
	 * Holds the list lock while iterating, so no task can be added during cancellation.
	 */
	public void StopAllRequests() {
		synchronized (activeTasks) {
			for (HttpRequestTask task : activeTasks) {
				task.cancel(true);
			}
		}
	}

	/************************************************************************************************************************/
	// private methods:

	ResponseInfo doGet(GETParameters parameters, Headers headers) {

		String url = baseUrl;
		if (null != parameters) {
			url = url + parameters.GetEncodedParamsAsString();
		}

		ResponseInfo rei;

		if (null != headers) {
			rei = executeGet(url, headers.getHeaderList(), false);
		} else {
			rei = executeGet(url, null, false);
		}

		return rei;
	}

	ResponseInfo doPost(RequestData reqData, Headers headers) {

		// Posts to baseUrl without host rotation; any headers supplied replace the default
		// Content-Type entirely.
		String url = baseUrl;

		ResponseInfo rei;

		if (null != headers) {
			rei = executePost(reqData, url, headers.getHeaderList(), false);
		} else {
			rei = executePost(reqData, url, null, false);
		}

		return rei;
	}

	/**
	 * The task is added to activeTasks before it is configured and started, so StopAllRequests can
	 * reach it from the start.
	 */
	private void startCloudTask(PROCESSOR processor, RequestData data) {
		HttpRequestTask task = new HttpRequestTask(this);

		synchronized (activeTasks) {
			this.activeTasks.add(task);
		}

		task.method = RequestMethod.CLOUD;
		task.requestData = data;
		task.processor = processor;

		task.execute(new Void[] { null, null });
	}

	private void startPostTask(RequestData data, Headers headers) {
		HttpRequestTask task = new HttpRequestTask(this);

		synchronized (activeTasks) {
			this.activeTasks.add(task);
		}

		task.method = RequestMethod.POST;
		task.requestData = data;
		task.headers = headers;
		task.execute(new Void[] { null, null });
	}

	private void startGetTask(GETParameters parameters, Headers headers) {
		HttpRequestTask task = new HttpRequestTask(this);

		synchronized (activeTasks) {
			this.activeTasks.add(task);
		}

		task.method = RequestMethod.GET;
		task.getParameters = parameters;
		task.headers = headers;
		task.execute(new Void[] { null, null });

	}

	private void refreshUrls() {
		httpsUrls = new String[nimbusUrls.length];
		httpUrls = new String[nimbusUrls.length];

		for (int i = 0; i < nimbusUrls.length; ++i) {
			String nu = nimbusUrls[i];
			if (nu.startsWith("http://") || nu.startsWith("https://")) {
				this.httpUrls[i] = nu;
				this.httpsUrls[i] = nu;
			} else {
				this.httpUrls[i] = "http://" + nu;
				this.httpsUrls[i] = "https://" + nu;
			}
		}
	}

	/**
	 * Always starts at the first host and posts with retry on, so each failed attempt moves to the
	 * next host.
	 */
	ResponseInfo sendCloudRequest(PROCESSOR processor,
			RequestData requestData) {
		refreshUrls();

		String URL = null;

		if (true == this.useHttps) {
			URL = nextHttpsUrl(false, null);
		} else {
			URL = nextHttpUrl(false, null);
		}

		// In single-JSON mode the processor path is appended, so PROCESSOR_SCANNER gives
		// <host>/scanner/query; batch mode posts to the host root.
		if (false == multiJson) {
			URL += "/";
			URL += processor.sType;
			URL += "/";
			URL += processor.sVerb;
		}

		// Content-Type is supplied here, so executePost skips its own default.
		LinkedList<BasicHeader> headers = new LinkedList<BasicHeader>();
		headers.add(new BasicHeader("Nimbus-Key", "NIMBUS_KEY_PLACEHOLDER"));
		BasicHeader header = true == multiJson ? new BasicHeader("Content-Type",
				"application/x-multi-json") : true == useByteStream ? new BasicHeader(
				"Content-Type", "application/byte-stream") : new BasicHeader(
				"Content-Type", "application/json");
		headers.add(header);

		return executePost(requestData, URL, headers, true);
	}

	/**
	 * Always returns a ResponseInfo: exceptions never propagate and are mapped to negative
	 * ErrorType codes in the catch blocks below.
	 */
	private ResponseInfo executePost(RequestData requestData, String url,
			LinkedList<BasicHeader> headers, boolean bRetry) {
		ResponseInfo responseInfo = new ResponseInfo();

		try {
			URI uri = new URI(url);

			// An https target turns useHttps on, so retries rotate within httpsUrls; this method
			// never turns it back off.
			if ("https".equals(uri.getScheme())) {
				useHttps = true;
			}

			HttpPost request = new HttpPost();
			request.setURI(uri);
			if (null != headers) {
				Iterator<BasicHeader> itr = headers.iterator();
				while (itr.hasNext()) {
					request.addHeader(itr.next());
				}
			} else {
				Header header = true == useByteStream ? new BasicHeader(
						"Content-Type", "application/byte-stream")
						: new BasicHeader("Content-Type", "application/json");
				request.addHeader(header);
			}

			// Added only when the caller's headers lack it, so a caller-supplied X-Nimbus-ClientId
			// takes precedence.
			if (null != clientId
					&& request.getHeaders("X-Nimbus-ClientId").length == 0) {
				request.addHeader("X-Nimbus-ClientId", clientId);
			}

			if (SharedSettings.isDebugMode()
					&& request.getHeaders("x-benchmark").length == 0) {
				request.addHeader("x-benchmark", "true");
			}

			// If the client cannot be built, the failure is raised as InvalidParameterException
			// and reported as -111.
			HttpClient httpClient = getHttpClient();
			if (null == httpClient) {
				throw new InvalidParameterException();
			}

			// Exactly one entity is built, chosen by dataType.
			StringEntity stringEntity = null;
			if (DATA_TYPE.DATA_STRING == requestData.dataType) {
				String data = (String) requestData.payload;
				stringEntity = new StringEntity(data, HTTP.UTF_8);
			}

			FileEntity fileEntity = null;
			if (DATA_TYPE.DATA_FILE == requestData.dataType) {
				File file = (File) requestData.payload;
				// The content type is passed as null because the Content-Type header set above
				// describes the body.
				fileEntity = new FileEntity(file, (String) null);
			}

			HttpEntity entity = stringEntity != null ? stringEntity
					: fileEntity;
			request.setEntity(entity);

			HttpResponse httpResponse = null;
			// At most four attempts. Any response, whatever its status, ends the loop through
			// break; only an exception counts as a failed attempt.
			int retryNumber = 4;
			Exception responseHttpPostExc = null;
			int requestId = nextRequestId();
			while (retryNumber != 0) {
				try {
					// Logging reads string bodies with EntityUtils; StringEntity is repeatable, so
					// the same entity can still be sent afterwards. An exception thrown while
					// logging also counts as a failed attempt.
					BDUtils.logToFile("Timestamp: " + dateFormat.format(new Date()) + "\nPOST Request ID " + requestId +"\n" + "#Retry " + (4 - retryNumber) + "\nURI: " + request.getURI() + ((requestData.dataType != DATA_TYPE.DATA_FILE) ? ("\n" + "Data:" + EntityUtils.toString(entity, HTTP.UTF_8)) : ""));
					if (requestData.dataType != DATA_TYPE.DATA_FILE) {
						BDUtils.logDebugError(
								"HTTPManager2",
								"REQUEST POST: "
										+ EntityUtils.toString(entity,
												HTTP.UTF_8));
					}
					httpResponse = httpClient.execute(request);
					break;
				} catch (Exception ex) {
					// Rotation keeps the original path, so host1/scanner/query becomes
					// host2/scanner/query; the query part of the URI is not carried over.
					if (bRetry) {
						if (true == this.useHttps) {
							request.setURI(new URI(nextHttpsUrl(true,
									uri.getPath())));
						} else {
							request.setURI(new URI(nextHttpUrl(true,
									uri.getPath())));
						}
					}
					retryNumber--;
					responseHttpPostExc = ex;
				}
			}

			// All four attempts failed, so the last exception is rethrown and mapped by the catch
			// blocks below according to its type.
			if (retryNumber == 0) {
				BDLogging.Log_ERROR_NO_STACKTRACE("HTTPManager2 Exception httpPost: "+responseHttpPostExc.toString());
				BDUtils.logToFile("Timestamp: " + dateFormat.format(new Date()) + "\nPOST Response ID " + requestId +"\n" + "Exception: " + responseHttpPostExc.toString());
				throw responseHttpPostExc;

			}

			String processors = null;
			// X-Processors-List is read only so that it appears in the log.
			Header procsHeader = httpResponse
					.getLastHeader("X-Processors-List");
			if (null != procsHeader) {
				processors = procsHeader.getValue();
			}

			responseInfo = parseResponse(httpResponse);

			BDUtils.logToFile("Timestamp: " + dateFormat.format(new Date()) + "\nPOST Response ID " + requestId + "\n" + "Data: " + responseInfo.sDataResponse + "\n" + "Error type: " + responseInfo.ErrorType + "\n" + "Error body: " + responseInfo.sErrorBody + "\n" + "X-Processors-List:" + processors);
			BDUtils.logDebugError(
					"HTTPManager2",
					"RESPONSE: Data: " + responseInfo.sDataResponse + " || "
							+ "Error type: " + responseInfo.ErrorType + " || "
							+ "Error body: " + responseInfo.sErrorBody
							+ " || " + "X-Processors-List:" + processors);

		} catch (InvalidParameterException ipe) {
			// Codes: -111 means the client could not be built, -109 an unknown host, -110 no HTTP
			// response, and -108 any other failure.
			responseInfo.sErrorBody = ipe.toString();
			responseInfo.ErrorType = -111;

		} catch (UnknownHostException uhe) {
			responseInfo.sErrorBody = uhe.toString();
			responseInfo.ErrorType = -109;

		} catch (NoHttpResponseException nhre) {
			responseInfo.sErrorBody = nhre.toString();
			responseInfo.ErrorType = -110;

		} catch (Exception e) {
			BDUtils.logToFile("ERROR in HttpManager2 - PerformRawPOST : "
					+ e.toString());
			responseInfo.sErrorBody = e.toString();
			responseInfo.ErrorType = -108;
		}
		return responseInfo;
	}

	/**
	 * Works like executePost but sends no body and adds no default Content-Type.
	 */
	private ResponseInfo executeGet(String url, LinkedList<BasicHeader> headers,
			boolean bRetry) {
		ResponseInfo responseInfo = new ResponseInfo();

		try {
			HttpGet request = new HttpGet(url);
			if (null != headers) {
				Iterator<BasicHeader> itr = headers.iterator();
				while (itr.hasNext()) {
					request.addHeader(itr.next());
				}
			}
			if (null != clientId
					&& request.getHeaders("X-Nimbus-ClientId").length == 0) {
				request.addHeader("X-Nimbus-ClientId", clientId);
			}

			if (SharedSettings.isDebugMode()
					&& request.getHeaders("x-benchmark").length == 0) {
				request.addHeader("x-benchmark", "true");
			}

			HttpClient httpClient = getHttpClient();
			if (null == httpClient) {
				throw new InvalidParameterException();
			}

			HttpResponse httpResponse = null;
			int retryNumber = 4;
			Exception responseHttpGetExc = null;
			int requestId = nextRequestId();
			while (retryNumber != 0) {
				try {
					BDUtils.logToFile("Timestamp: " + dateFormat.format(new Date()) + "\nGET Request ID " + requestId + "\n" + "#Retry " + (4 - retryNumber) + "\nURI: " + request.getURI() + "\n" + "Data:" + request.getAllHeaders().toString());
					BDUtils.logDebugError("HTTPManager2",
							"REQUEST GET: " + request.getAllHeaders());
					httpResponse = httpClient.execute(request);
					break;
				} catch (Exception ex) {
					if (bRetry) {
						// The path comes from the request's current URI, so after one rotation it
						// is the path already carried over.
						if (true == this.useHttps) {
								request.setURI(new URI(nextHttpsUrl(true,
										request.getURI().getPath())));
						} else {
								request.setURI(new URI(nextHttpUrl(true,
										request.getURI().getPath())));
						}
					}
					retryNumber --;
					responseHttpGetExc = ex;
				}
			}

			if( retryNumber == 0) {
				BDLogging.Log_ERROR_NO_STACKTRACE("HTTPManager2 Exception httpGet: "+responseHttpGetExc.toString());
				throw responseHttpGetExc;

			}

			responseInfo = parseResponse(httpResponse);
			BDUtils.logToFile("Timestamp: " + dateFormat.format(new Date()) + "\nGET Response ID " + requestId +  "\n" + "Data: " + responseInfo.sDataResponse + "\n" + "Error type: " + responseInfo.ErrorType + "\n" + "Error body: " + responseInfo.sErrorBody);

		} catch (InvalidParameterException ipe) {
			responseInfo.sErrorBody = ipe.toString();
			responseInfo.ErrorType = -111;

		} catch (UnknownHostException uhe) {
			responseInfo.sErrorBody = uhe.toString();
			responseInfo.ErrorType = -109;

		} catch (NoHttpResponseException nhre) {
			responseInfo.sErrorBody = nhre.toString();
			responseInfo.ErrorType = -110;

		} catch (Exception e) {
			BDUtils.logToFile("ERROR in HttpManager2 - PerformRawGET : "
					+ e.toString());
			responseInfo.sErrorBody = e.toString();
			responseInfo.ErrorType = -108;
		}

		return responseInfo;
	}

	/**
	 * Only status 200 yields data, and a 200 whose body is missing or unreadable becomes -107. For
	 * other statuses the body is read and discarded, so sErrorBody stays null and ErrorType holds
	 * the status.
	 */
	private ResponseInfo parseResponse(HttpResponse httpResponse) {
		ResponseInfo responseInfo = new ResponseInfo();
		int responseCode = getStatusCode(httpResponse);
		if (200 == responseCode) {
			String data = readBody(httpResponse);
			if (null != data) {
				responseInfo.sDataResponse = data;
				responseInfo.ErrorType = 200;
			} else {
				responseInfo.ErrorType = -107;
			}
		} else {
			readBody(httpResponse);
			responseInfo.ErrorType = responseCode;
		}

		return responseInfo;
	}

	/**
	 * The scheme setup is fixed by useHttps at the moment of the first build. The https branch
	 * registers plain sockets on port 80 and TlsSocketFactory on port 443 under a thread-safe
	 * connection manager. A failed build leaves httpClient null, so the next call tries again.
	 */
	private HttpClient getHttpClient() {
		try {

			if (null == httpClient) {
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
				HttpConnectionParams.setSoTimeout(httpParams,
						HTTP_DEFAULT_SOCKET_TIMEOUT);

				if (true == useHttps) {
					SchemeRegistry schemeRegistry = new SchemeRegistry();
					schemeRegistry.register(new Scheme("http",
							PlainSocketFactory.getSocketFactory(), 80));
					TlsSocketFactory tlsFactory = new TlsSocketFactory();
					schemeRegistry.register(new Scheme("https", tlsFactory, 443));
					ClientConnectionManager cm = new ThreadSafeClientConnManager(
							httpParams, schemeRegistry);
					httpClient = new DefaultHttpClient(cm, httpParams);
				} else {
					httpClient = new DefaultHttpClient(httpParams);
				}
			}

		} catch (Exception ex) {
			BDLogging
					.Log_ERROR("HTTPManager2 - error in GetStandardHTTPClient : "
							+ ex.toString());
			httpClient = null;
		}
		return httpClient;

	}

	/**
	 * Gives null both for a missing entity and for a read failure; parseResponse treats either as
	 * -107 when the status is 200.
	 */
	private String readBody(HttpResponse response) {
		String body = null;
		try {
			HttpEntity ent = response.getEntity();
			if (ent != null) {
				body = EntityUtils.toString(ent, HTTP.UTF_8);
			}
		} catch (Exception e) {
			// an unreadable body is reported as null
		}
		return body;
	}

	private int getStatusCode(HttpResponse response) {
		int responseCode = response.getStatusLine().getStatusCode();

		BDUtils.logToFile("Received in HttpManager2 - GetRequestStatusCode : "
				+ responseCode);

		return responseCode;
	}

	/**
	 * Locks the class as well, because requestCounter is static and shared by all instances; the
	 * first id is 1.
	 */
	private synchronized int nextRequestId() {
		
		synchronized (HTTPManager2.class) {
			int result = requestCounter;
			requestCounter++;
			return result;
		}
	}
	/**
	 * Static and shared by every manager; each constructor overwrites it when SharedSettings has
	 * an instance.
	 */
	static String clientId = null;

	public static class Builder {
		private boolean useHttps = true;
		private boolean batchMode = false;
		private String url = null;

		/** Batch mode posts a multi-JSON file to the cloud root instead of /type/verb. */
		public Builder UseBatchMode(boolean batchMode) {
			this.batchMode = batchMode;
			return this;
		}

		/** The address that PerformGET and PerformPOST use. */
		public Builder SetURL(String url) {
			this.url = url;
			return this;
		}

		public Builder UseHTTPS(boolean useHttps) {
			this.useHttps = useHttps;
			return this;
		}

		/**
		 * Always passes -1, the default timeout, and no response handler.
		 */
		public HTTPManager2 build() {
			return new HTTPManager2(useHttps, batchMode, url, -1, null);
		}
	}

	/**
	 * ErrorType is 200 with the body in sDataResponse, another HTTP status, or one of the negative
	 * network codes (-107 to -111) with the exception text in sErrorBody.
	 */
	public static class ResponseInfo {
		public int ErrorType;
		public String sDataResponse;
		public String sErrorBody;
	}

	/** A cloud service: requests go to /sType/sVerb. */
	public static class PROCESSOR {
		public final String sType;
		public final String sVerb;

		PROCESSOR(String sType, String sVerb) {
			this.sType = sType;
			this.sVerb = sVerb;
		}
	}

	/**
	 * Predefined processors, each mapping to a /type/verb path; for example, PROCESSOR_ERRORS
	 * gives /errors/report.
	 */
	public static final class PROCESSORS {
		public static final PROCESSOR PROCESSOR_SCANNER = new PROCESSOR("scanner", "query");
		public static final PROCESSOR PROCESSOR_ERRORS = new PROCESSOR("errors", "report");
		public static final PROCESSOR PROCESSOR_ANTITEFT = new PROCESSOR("antitheft", "message");
	}

	public enum DATA_TYPE {
		DATA_STRING,
		DATA_FILE
	}

	/** Query parameters appended to the address of a GET request, in insertion order. */
	public static class GETParameters {
		/**
		 * Public and mutable; entries are encoded in insertion order.
		 */
		public final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		/**
		 * Gives an empty string when there are no params; otherwise '?' followed by URL-encoded
		 * key=value pairs joined by '&', so {q: "a b", n: "1"} gives ?q=a+b&n=1.
		 */
		public String GetEncodedParamsAsString() {
			StringBuilder query = new StringBuilder();
			try {
				for (Map.Entry<String, String> param : params.entrySet()) {
					query.append(query.length() == 0 ? "?" : "&")
							.append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=")
							.append(URLEncoder.encode(param.getValue(), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported
			}
			return query.toString();
		}
	}

	public static class Headers {
		/**
		 * The live list is returned, so callers add headers to it directly, and those headers
		 * replace executePost's default Content-Type.
		 */
		private final LinkedList<BasicHeader> headerList = new LinkedList<BasicHeader>();

		public LinkedList<BasicHeader> getHeaderList() {
			return headerList;
		}
	}

	/** Receives the result of an asynchronous request. */
	public interface ResponseHandler {
		void ResponseCallback(ResponseInfo response);
	}
}
