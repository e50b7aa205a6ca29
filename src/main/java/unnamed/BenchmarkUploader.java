/*
 * Sends one POST to the path "benchmark" on the host and port given at construction, with the
 * payload provider's text as the body, when run on a thread. postRequest encodes the string with
 * writeUTF and opens a POST connection through openConnection. It then writes the bytes and reads
 * the reply into responseBuffer, either in one read of the announced length or byte by byte until
 * end of stream. pause sleeps half a second between steps, and run prints whatever reply was
 * buffered if an exception occurs.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * A simple HTTP client utility.
 *
 */
public final class BenchmarkUploader implements Runnable {
	private PayloadProvider payload = null;

	private String host = "localhost";
	private int port = 0;
	
	private StringBuffer responseBuffer = null;

	/**
	 * Create a client that will run POST:s to the given host/port.
	 */
	public BenchmarkUploader(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Send a POST request to another host. Returns a buffer holding the body of
	 * the reply.
	 */
	public final StringBuffer postRequest(
			String host,
			int port,
			String path,
			String payload) throws IOException {
		String url = "http://" + host + ":" + port + "/" + path;

		pause();
		responseBuffer = new StringBuffer();

		// Prepare byte-array storage stream
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(buf);
		// writeUTF puts a two-byte length before the modified UTF-8 bytes, so the body is not
		// plain text, and a string that encodes to more than 65535 bytes throws.
		dos.writeUTF(payload);
		dos.flush();
		byte[] bodyData = buf.toByteArray();
		dos.close();

		// Prepare connection
		HttpConnection hc = openConnection(
				url,
				true,
				"application/binary",
				"en-US", "application/octet-stream");

		// Do the POST
		pause();
		DataOutputStream data = new DataOutputStream(hc.openOutputStream());
		data.write(bodyData);
		pause();

		// Process output
		pause();
		DataInputStream dis = new DataInputStream(hc.openInputStream());
		// getLength gives -1 when the reply carries no content length, which selects the
		// byte-by-byte branch below.
		int len = (int) hc.getLength();

		pause();

		if (len == -1) {
			while (true) {
				int d = dis.read();
				if (d == -1)
					break;
				// Each byte becomes one char, so multi-byte characters are not decoded here.
				responseBuffer.append((char) d);
				if (len == -1 || responseBuffer.length() < len)
					continue;
				else
					break;
			}

		} else {
			byte[] raw = new byte[len];
			dis.readFully(raw, 0, len);
			responseBuffer.append(new String(raw));
		}
		dis.close();
		data.close();
		pause();

		// Close connections
		hc.close();

		return responseBuffer;
	}

	private static HttpConnection openConnection(
			String url, boolean isPost, String contentType,
			String language, String accept) throws IOException {
		HttpConnection hc = null;

		// Runs once, since url is set to null at the end of the first pass.
		while (url != null) {
			hc = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
			if (isPost) {
				hc.setRequestMethod(HttpConnection.POST);
				if (contentType != null) {
					hc.setRequestProperty("Content-type", contentType);
				} else {
					hc.setRequestProperty("Content-Type", "application/binary");
				}

				if (language != null) {
					hc.setRequestProperty("Content-Language", language);
				}
				if (accept != null) {
					hc.setRequestProperty("Accept", accept);
				}
			}
			url = null;
		}

		return hc;
	}

	public final void run() {
		pause();

		try {
			postRequest(
					host, port,
					"benchmark",
					new String(payload.getPayload()));
		} catch (Exception err) {
			// Stack traces are skipped only for exceptions whose text contains 20019; the partial
			// reply is printed in either case.
			if (err.toString().indexOf("20019") <= -1) {
				err.printStackTrace();
			}
			if (responseBuffer != null) {
				System.out.println("buffer:" + responseBuffer.toString());
			}
		}
	}

	private static void pause() {
		try {
			Thread.sleep(500);
		} catch (Exception e) {
		}
	}
}
