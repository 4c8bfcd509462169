package de.melteza.mobilesecurity.activities.filter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP request to the geocoding service: the body of the answer as text and its status code.
 */
class RestClient {

    enum RequestMethod {
        GET
    }

    private final String url;
    private String response;
    private int responseCode;

    RestClient(String url) {
        this.url = url;
    }

    /**
     * Sends the request. An answer with an error status leaves the response null.
     */
    void Execute(RequestMethod method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            responseCode = connection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                response = out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    String getResponse() {
        return response;
    }

    int getResponseCode() {
        return responseCode;
    }
}
