/*
 * HTTP client built on RestClientBase that sends requests and returns response bodies as text read
 * through a TextBuffer.
 */
package VelteLin;

public class HttpRequester extends RestClientBase {

	public HttpRequester(OperationContext context) {
		super(context, null);
	}

	public String get(String url) {
		sendRequest(url, 1, 1, (String) null);
		return getResponseText();
	}

	/**
	 * A ServiceException is swallowed when the server sent a non-empty body, so the text of an
	 * error response still reaches the caller. With an empty body the exception is rethrown.
	 */
	public String send(int method, String url, String headers, String contentType, String body) {
		setOtherHeaders(headers);
		setContentType(contentType);
		try {
			sendRequest(url, method, 1, body);
		} catch (ServiceException e) {
			if (getResponseBytes().length == 0)
				throw e;
		}
		return getResponseText();
	}

	/**
	 * Reads the whole current response into a new buffer on each call.
	 */
	public String getResponseText() {
		TextBuffer text = new TextBuffer();
		readResponse(text);
		return text.get();
	}

	public void selectEntry(int index, boolean stopAtEnd) {
		reportItem(index);
	}

	public void deleteCurrent() {
		sendRequest(getUrl(), 3, 6, (String) null);
	}
}
