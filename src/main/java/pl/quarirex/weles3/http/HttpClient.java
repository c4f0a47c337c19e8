/*
 * Sends a GET or POST to one fixed URL through HttpURLConnection and returns the response body as
 * a string. A caller creates it with the URL, may add header pairs and a request body, then calls
 * get or post. Both methods share the header map, which is copied onto each new connection after
 * the default XML Content-Type. A 2xx status returns the body; any other status, a malformed URL
 * or an I/O failure becomes an ApiException. The connection is disconnected on every path.
 */
package pl.quarirex.weles3.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpClient {

    private String url;
    /**
     * Entries persist across calls, and setting the same key again replaces the earlier value.
     */
    private Map<String, String> headerParams = new HashMap<String, String>();
    /**
     * Starts empty, so post sends a zero-length body if setRequestData is never called.
     */
    private String requestData = "";

    public HttpClient(String url) {
        this.url = url;
    }

    public void setHeaderParam(String key, String value) {
        headerParams.put(key, value);
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    /**
     * Ignores requestData; only the URL and headers are used.
     */
    public String get() throws ApiException {
        HttpURLConnection urlConnection = null;
        try {
            URL requestUrl = new URL(url);
            urlConnection = (HttpURLConnection) requestUrl.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/xml");
            putHeaderParams(urlConnection);
            urlConnection.connect();

            int httpStatusCode = urlConnection.getResponseCode();
            // Any code from 200 to 299 counts as success, e.g. 204 returns whatever body there is,
            // usually an empty string.
            if (httpStatusCode >= 200 && httpStatusCode < 300) {
                InputStream inputStream = urlConnection.getInputStream();
                return convertInputStreamToString(inputStream);
            } else if (httpStatusCode == HttpURLConnection.HTTP_NOT_IMPLEMENTED) {
                throw new ApiException("Nieprawid\ufffdowe dane logowania");
            } else {
                throw new ApiException("B\ufffd\ufffdd po\ufffd\ufffdczenia z serwerem");
            }

        } catch (MalformedURLException e) {
            throw new ApiException(e.getMessage(), e);
        } catch (IOException e) {
            throw new ApiException(e.getMessage(), e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    public String post() throws ApiException {
        HttpURLConnection urlConnection = null;
        try {
            URL requestUrl = new URL(url);
            urlConnection = (HttpURLConnection) requestUrl.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/xml");
            putHeaderParams(urlConnection);

            // The body is encoded as UTF-8 bytes, but the Content-Type header names no charset.
            byte[] outputInBytes = requestData.getBytes("UTF-8");
            // The body must be fully written and closed before getResponseCode is called, because
            // reading the status completes the request.
            OutputStream os = urlConnection.getOutputStream();
            os.write(outputInBytes);
            os.close();
            urlConnection.connect();

            int httpStatusCode = urlConnection.getResponseCode();
            if (httpStatusCode >= 200 && httpStatusCode < 300) {
                InputStream inputStream = urlConnection.getInputStream();
                return convertInputStreamToString(inputStream);
            } else if (httpStatusCode == HttpURLConnection.HTTP_NOT_IMPLEMENTED) {
                throw new ApiException("Nieprawid\ufffdowe dane logowania");
            } else {
                throw new ApiException("B\ufffd\ufffdd po\ufffd\ufffdczenia z serwerem");
            }

        } catch (MalformedURLException e) {
            throw new ApiException(e.getMessage(), e);
        } catch (IOException e) {
            throw new ApiException(e.getMessage(), e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private String convertInputStreamToString(InputStream inputStream) throws IOException {
        // Decodes with the platform default charset, and readLine drops line terminators, so
        // "a\nb" comes back as "ab".
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        StringBuilder stringBuilder = new StringBuilder();
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line);
        }
        inputStream.close();
        return stringBuilder.toString();
    }

    /**
     * Runs after the default Content-Type is set, so a caller-supplied Content-Type header
     * replaces it.
     */
    private void putHeaderParams(HttpURLConnection urlConnection) {
        Iterator<Map.Entry<String, String>> iterator = headerParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> pair = iterator.next();
            urlConnection.setRequestProperty(pair.getKey(), pair.getValue());
        }
    }
}
