// Stand-in for Apache Thrift's runtime (own code).
package org.apache.thrift.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A client transport over HTTP: writes collect the request, flush() POSTs it to the URL and reads
 * the whole response body, which the following reads return. A status other than 200 is a
 * TTransportException carrying the status.
 */
public class THttpClient extends TTransport {
    private final String url;
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private InputStream response;
    private int timeout;

    public THttpClient(String url) {
        // The URL is parsed only when flush() opens a connection, so a malformed one fails there
        // as a TTransportException, while Thrift's constructor parses it at once and throws.
        this.url = url;
    }

    /** Sent with every following request. */
    public void setCustomHeader(String key, String value) {
        headers.put(key, value);
    }

    /** Connect and read timeout in milliseconds (0: none). */
    public void setTimeout(int millis) {
        timeout = millis;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        if (response == null) {
            throw new TTransportException("No response to read");
        }
        try {
            int n = response.read(buf, off, len);
            if (n <= 0) {
                throw new TTransportException("End of response");
            }
            return n;
        } catch (IOException e) {
            throw new TTransportException(e);
        }
    }

    @Override
    public void write(byte[] buf, int off, int len) {
        request.write(buf, off, len);
    }

    @Override
    public void flush() throws TTransportException {
        byte[] body = request.toByteArray();
        request.reset();
        response = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // No User-Agent is set here, unlike Thrift's client, which sends its own default one
            // with each request.
            conn.setRequestProperty("Content-Type", "application/x-thrift");
            conn.setRequestProperty("Accept", "application/x-thrift");
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new TTransportException("HTTP status " + status);
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = is.read(chunk)) > 0;) {
                bytes.write(chunk, 0, n);
            }
            is.close();
            response = new ByteArrayInputStream(bytes.toByteArray());
        } catch (IOException e) {
            throw new TTransportException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public void close() {
        response = null;
    }
}
