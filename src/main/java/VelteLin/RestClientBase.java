package VelteLin;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Vector;

// The library's one HTTP transport. Requests for Google's hosts go to the address
// named by the system property veltelin.google.endpoint (e.g. http://127.0.0.1:8080) when it is set.
public abstract class RestClientBase
{
	public static final String ENDPOINT_SETTING = "veltelin.google.endpoint";
	/**
	 * Indexed by the method number. Index 0 has no name, and 8 and 9 also send POST.
	 */
	private static final String[] METHODS = { "", "GET", "POST", "DELETE", "PATCH", "PUT", "HEAD", "OPTIONS", "POST", "POST" };
	/**
	 * One client is shared by all instances and built on first use.
	 */
	private static HttpClient client;

	protected TextBuffer contentType = new TextBuffer();
	protected TextBuffer etag = new TextBuffer();
	protected int currentIndex = -1;
	protected StringList itemPaths = new StringList();

	private TextBuffer url = new TextBuffer();
	private TextBuffer otherHeaders = new TextBuffer();
	private TextBuffer contentHeaders = new TextBuffer();
	private TextBuffer versionHeader = new TextBuffer();
	private TextBuffer responseHeaders = new TextBuffer();
	private TextBuffer requestText = new TextBuffer();
	private TextBuffer responseText = new TextBuffer();
	private byte[] responseBytes = new byte[0];
	private String uploadFile = "";
	private String downloadPath = "";
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private boolean resumable;
	private boolean transferredRequest;
	/**
	 * Set by buildUrl from the maxResults option, and -1 when that option is absent.
	 */
	private int pageSize = -1;

	public RestClientBase(Object owner, Object listener)
	{
	}

	public abstract void selectEntry(int index, boolean stopAtEnd);

	public abstract void deleteCurrent();

	public void setUrl(String value)
	{
		url.set(value);
	}

	public String getUrl()
	{
		return url.get();
	}

	public void setETag(String value)
	{
		etag.set(value);
	}

	public String getContentType()
	{
		return contentType.get();
	}

	public void setContentType(String value)
	{
		contentType.set(value);
	}

	public String getOtherHeaders()
	{
		return otherHeaders.get();
	}

	public void setOtherHeaders(String value)
	{
		otherHeaders.set(value);
	}

	public void setContentHeaders(String value)
	{
		contentHeaders.set(value);
	}

	public String getResponseHeaders()
	{
		return responseHeaders.get();
	}

	public byte[] getResponseBytes()
	{
		return responseBytes;
	}

	public void setUploadFile(String path)
	{
		uploadFile = path == null ? "" : path;
	}

	public void setInputStream(InputStream stream)
	{
		inputStream = stream;
	}

	public void setOutputStream(OutputStream stream)
	{
		outputStream = stream;
	}

	public void setDownloadPath(String path)
	{
		downloadPath = path == null ? "" : path;
	}

	public void setResumable(boolean value)
	{
		resumable = value;
	}

	public boolean isTransferredRequest()
	{
		return transferredRequest;
	}

	public void appendRequestText(TextBuffer target)
	{
		target.appendBuffer(requestText);
	}

	public void appendResponseText(TextBuffer target)
	{
		target.appendBuffer(responseText);
	}

	public int getItemCount()
	{
		return itemPaths.size();
	}

	// "Name" reads a setting, "Name=Value" sets it
	public String config(String setting)
	{
		return handleProperty(new PropertyRequest(setting));
	}

	protected String handleProperty(PropertyRequest property) throws ServiceException
	{
		// TransferredRequest is the only setting. Reading it gives On or Off.
		if (property.isNamed("TransferredRequest"))
		{
			if (property.isGet())
			{
				return transferredRequest ? "On" : "Off";
			}
			transferredRequest = property.getBoolean();
			return "";
		}
		// Any other setting name fails with code 603.
		throw new ServiceException(603, "Unknown setting.");
	}

	/**
	 * Keeps contentType, transferredRequest, the recorded texts and pageSize.
	 */
	public void reset()
	{
		url.clear();
		etag.clear();
		otherHeaders.clear();
		contentHeaders.clear();
		versionHeader.clear();
		responseHeaders.clear();
		responseBytes = new byte[0];
		itemPaths.setCount(0);
		currentIndex = -1;
		uploadFile = "";
		downloadPath = "";
		inputStream = null;
		outputStream = null;
		resumable = false;
	}

	protected void applyLimit(int maxResults)
	{
		// In this class it only drops any version header, and it runs before every send. An
		// override can set the header again.
		versionHeader.clear();
	}

	protected void applyVersion(int version)
	{
		versionHeader.set("GData-Version: " + version + "\r\n");
	}

	protected void reportItem(int index)
	{
		currentIndex = index;
	}

	protected void buildUrl(String address, TextBuffer target, Vector options)
	{
		target.set(address);
		pageSize = -1;
		for (int i = 0; i < options.size(); i++)
		{
			QueryParam param = (QueryParam) options.get(i);
			// The first option is joined with '?' unless the address already has one.
			target.append(target.indexOf("?") == -1 ? '?' : '&');
			target.appendEncoded(param.getName());
			target.append('=');
			target.appendEncoded(param.getValue());
			if (compareText(param.getName(), "maxResults") == 0)
			{
				// A value that is not a number throws NumberFormatException.
				pageSize = Integer.parseInt(param.getValue());
			}
		}
	}

	protected void readResponse(TextBuffer target)
	{
		target.set(new String(responseBytes, StandardCharsets.UTF_8));
	}

	protected void handleFailure(ServiceException failure, boolean parse)
	{
		if (failure != null)
		{
			// The parse flag is ignored in this class.
			throw failure;
		}
	}

	protected int textLength(String text)
	{
		return TextBuffer.textLength(text);
	}

	protected int compareText(String a, String b)
	{
		return TextBuffer.compareText(a, b);
	}

	public void sendRequest(String address, int method, int kind, String body)
	{
		// A null string counts as an empty body.
		sendRequest(address, method, kind, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
	}

	// method: 1 GET, 2 POST, 3 DELETE, 4 PATCH, 5 PUT, 6 HEAD, 7 OPTIONS, 8 and 9 POST; kind 6 (delete) has no answer to parse
	public void sendRequest(String address, int method, int kind, byte[] body)
	{
		// Sees the page size left by the last call to buildUrl.
		applyLimit(pageSize);
		ServiceException failure = null;
		try
		{
			byte[] data = body;
			// An empty body is replaced by the upload file or, failing that, by the whole input
			// stream.
			if (data.length == 0 && uploadFile.length() > 0)
			{
				data = Files.readAllBytes(Paths.get(uploadFile));
			}
			else if (data.length == 0 && inputStream != null)
			{
				data = inputStream.readAllBytes();
			}
			int offset = 0;
			HttpResponse<InputStream> response = exchange(address, METHODS[method], data, offset);
			// A 308 with Range "bytes=0-524287" means 524288 bytes are stored, so the next part
			// starts at that offset.
			while (resumable && response.statusCode() == 308)
			{
				String range = response.headers().firstValue("Range").orElse("bytes=0--1");
				int done = Integer.parseInt(range.substring(range.indexOf('-') + 1)) + 1;
				// A missing Range reads as "bytes=0--1", which gives 0. An answer that makes no
				// progress ends the loop.
				if (done <= offset)
				{
					break;
				}
				// Releases the previous answer before the next part is sent.
				response.body().close();
				offset = done;
				response = exchange(address, METHODS[method], data, offset);
			}
			int status = response.statusCode();
			// Only a successful answer goes to the download file or the output stream.
			readBody(response, status < 300);
			if (status >= 300)
			{
				// The failure is raised only after the body is read, so responseBytes holds the
				// error answer.
				failure = new ServiceException(status, "The server answered HTTP " + status + ".");
			}
		}
		catch (IOException ex)
		{
			// Transport errors become code 605.
			throw new ServiceException(605, ex.toString());
		}
		catch (InterruptedException ex)
		{
			throw new ServiceException(605, ex.toString());
		}
		handleFailure(failure, kind != 6);
	}

	private HttpResponse<InputStream> exchange(String address, String method, byte[] data, int offset) throws IOException, InterruptedException
	{
		String target = route(address);
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(target));
		StringBuffer headers = new StringBuffer();
		String[] lines = (otherHeaders.get() + "\r\n" + contentHeaders.get() + "\r\n" + versionHeader.get()).split("\r?\n");
		for (int i = 0; i < lines.length; i++)
		{
			int colon = lines[i].indexOf(':');
			String name = colon < 1 ? "" : lines[i].substring(0, colon).trim();
			// Lines without a name are skipped. The client sets Content-Length, Host and
			// Connection itself and rejects them as headers. A caller's Content-Range is dropped
			// on later parts.
			if (name.length() == 0 || name.equalsIgnoreCase("Content-Length") || name.equalsIgnoreCase("Host")
				|| name.equalsIgnoreCase("Connection") || (offset > 0 && name.equalsIgnoreCase("Content-Range")))
			{
				continue;
			}
			request.header(name, lines[i].substring(colon + 1).trim());
			headers.append(lines[i]).append("\r\n");
		}
		if (offset > 0)
		{
			// For 1000 bytes resumed at 400, this sends "bytes 400-999/1000" with the last 600
			// bytes.
			String range = "bytes " + offset + "-" + (data.length - 1) + "/" + data.length;
			request.header("Content-Range", range);
			headers.append("Content-Range: ").append(range).append("\r\n");
		}
		// Content-Type is sent only with a body.
		if (data.length > 0 && contentType.length() > 0)
		{
			request.header("Content-Type", contentType.get());
			headers.append("Content-Type: ").append(contentType.get()).append("\r\n");
		}
		request.method(method, data.length > 0 ? HttpRequest.BodyPublishers.ofByteArray(data, offset, data.length - offset) : HttpRequest.BodyPublishers.noBody());
		if (transferredRequest)
		{
			// The recorded copy decodes the body as UTF-8, from the offset onward.
			requestText.set(method + " " + target + " HTTP/1.1\r\n" + headers + "\r\n" + new String(data, offset, data.length - offset, StandardCharsets.UTF_8));
		}
		return client().send(request.build(), HttpResponse.BodyHandlers.ofInputStream());
	}

	// the body goes to the download file or output stream when the request succeeded, else it is kept
	private void readBody(HttpResponse<InputStream> response, boolean success) throws IOException
	{
		int status = response.statusCode();
		// The reason phrase is always empty.
		notifyStatus("HTTP/1.1", status, "");
		// Rebuilt for every answer, so only the last answer's headers remain.
		responseHeaders.clear();
		for (Map.Entry<String, List<String>> header : response.headers().map().entrySet())
		{
			String name = headerName(header.getKey());
			for (int i = 0; i < header.getValue().size(); i++)
			{
				responseHeaders.append(name + ": " + header.getValue().get(i) + "\r\n");
				notifyHeader(name, header.getValue().get(i));
			}
		}
		OutputStream target;
		if (success && downloadPath.length() > 0)
		{
			// The download file is created or overwritten, and it is closed afterwards.
			target = new FileOutputStream(downloadPath);
		}
		else if (success && outputStream != null)
		{
			target = outputStream;
		}
		else
		{
			target = new java.io.ByteArrayOutputStream();
		}
		InputStream in = response.body();
		byte[] block = new byte[8192];
		long position = 0;
		int n;
		try
		{
			// notifyBlock gets the shared buffer. Only its first length bytes are new, and the
			// next read reuses it.
			while ((n = in.read(block)) > 0)
			{
				target.write(block, 0, n);
				notifyBlock(0, position, n, block);
				position += n;
			}
		}
		finally
		{
			in.close();
			// The caller's output stream stays open. Every other target is closed, even on error.
			if (target != outputStream)
			{
				target.close();
			}
		}
		if (target instanceof java.io.ByteArrayOutputStream)
		{
			responseBytes = ((java.io.ByteArrayOutputStream) target).toByteArray();
		}
		else
		{
			// An answer streamed elsewhere leaves responseBytes empty.
			responseBytes = new byte[0];
			target.flush();
		}
		if (transferredRequest)
		{
			responseText.set("HTTP/1.1 " + status + "\r\n" + responseHeaders.get() + "\r\n" + new String(responseBytes, StandardCharsets.UTF_8));
		}
	}

	// the client gives names in lower case: Content-Type, Location as servers write them
	private static String headerName(String name)
	{
		// For example, "content-type" becomes "Content-Type".
		StringBuffer sb = new StringBuffer(name);
		for (int i = 0; i < sb.length(); i++)
		{
			if (i == 0 || sb.charAt(i - 1) == '-')
			{
				sb.setCharAt(i, Character.toUpperCase(sb.charAt(i)));
			}
		}
		return sb.toString();
	}

	static String route(String address)
	{
		// The property is read on every call, so a change applies to the next request.
		String endpoint = System.getProperty(ENDPOINT_SETTING, "");
		URI uri = URI.create(address);
		String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase();
		// Only google.com and hosts under google.com or googleapis.com are redirected.
		// "googleapis.com" on its own is not.
		if (endpoint.length() == 0 || !(host.equals("google.com") || host.endsWith(".google.com") || host.endsWith(".googleapis.com")))
		{
			return address;
		}
		// A trailing slash is dropped so that the path's leading slash is not doubled.
		if (endpoint.endsWith("/"))
		{
			endpoint = endpoint.substring(0, endpoint.length() - 1);
		}
		// A path /a/b with query x=1 goes to the endpoint followed by /a/b?x=1. Any fragment is
		// dropped.
		return endpoint + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}

	private static synchronized HttpClient client()
	{
		if (client == null)
		{
			// Uses HTTP/1.1 and never follows redirects, so 3xx answers, 308 included, reach the
			// caller.
			client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).followRedirects(HttpClient.Redirect.NEVER).build();
		}
		return client;
	}

	/**
	 * Empty hooks. readBody calls notifyStatus, notifyHeader and notifyBlock.
	 */
	protected void notifyEntry(int index) { }
	public void notifyStringSet(int index, String value) { }
	public void notifyStringAdd(int index, String value) { }
	public void notifyRemoved(int index) { }
	public void notifyEntryField(int index, String fieldName) { }
	public void notifyHeader(String fieldName, String fieldValue) { }
	public void notifyEntryDetails(String fieldName, String label, String fieldText, String id, String etag, boolean deleted) { }
	public void notifyCount(int count) { }
	public void notifyStatus(String httpVersion, int statusCode, String description) { }
	public void notifyBlock(int index, long startPosition, int length, byte[] data) { }
	public void notifyText(String text) { }
	public void notifyFlags(byte[] data, String protocol, String folderName, String bodyStructure, boolean[] flags) { }
}
