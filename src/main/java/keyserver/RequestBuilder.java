package keyserver;

import java.util.Properties;

/**
 * One reply of the status page: status line, headers and body (ResponseSender writes it).
 */
class RequestBuilder
{
	final SocketListener listener;
	String host;
	String path;
	Properties headers = new Properties();
	byte[] body;

	RequestBuilder(SocketListener listener, String code, String mime, String body)
	{
		this.listener = listener;
		this.host = code;
		this.path = mime;
		this.body = body.getBytes();
	}

	void putHeader(String name, String value)
	{
		headers.setProperty(name, value);
	}
}
