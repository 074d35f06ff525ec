package app.core;

import com.dorrifen.banking.commons.http.HttpClientException;
import com.dorrifen.banking.commons.http.HttpRequest;

/**
 * Sends an HttpRequest and returns the open response.
 */
public interface HttpClient {

    HttpConnection execute(HttpRequest request) throws HttpClientException;
}
