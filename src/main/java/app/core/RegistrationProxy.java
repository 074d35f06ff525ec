/*
 * Sends registration and deregistration as form-encoded POSTs. register posts the caller's body as
 * is. deregister builds its body from fixed fields, the device id from EnvironmentProvider, and
 * the token. post resolves the path, builds a secure request with the environment name and
 * timeouts, and returns a ProxyResult only for an OK status.
 */
package app.core;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.http.HttpClientException;
import com.dorrifen.banking.commons.http.HttpRequest;
import com.dorrifen.banking.commons.http.HttpStatus;
import com.dorrifen.banking.services.proxy.ProxyException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class RegistrationProxy implements ProxyService {
	@Override
    public final ProxyResponse register(String postBody) throws ProxyException {
        return post("/services/mbappregister", postBody);
    }

	@Override
    public final ProxyResponse deregister(String token) throws ProxyException
    {
		// Example: device id "d 1" and token "a+b" give
		// clientApiVersion=02.00&deviceID=d+1&serviceName=simpleLogonReg&token=a%2Bb.
		String sb = "clientApiVersion=02.00&deviceID=";
		// The provider is cached in the static ConfigHolder2.provider and shared with post.
		if(ConfigHolder2.provider == null)
		{
			ConfigHolder2.provider = CommonsRegistry.INSTANCE.lookup(EnvironmentProvider.class);
		}
        sb = sb + formEncode(ConfigHolder2.provider.getDeviceId());
        sb = sb + "&serviceName=simpleLogonReg&token="+ formEncode(token);
        return post("/services/mbappderegister", sb);
    }

    private static ProxyResult post(String path, String postBody) throws ProxyException
    {
        UriResolver2 uriResolver = CommonsRegistry.INSTANCE.lookup(UriResolver2.class);
        if (uriResolver == null) {
            // Without a resolver no request is built, and the call fails with ProxyException.
            throw new ProxyException("UriResolver implementation could not be found.");
        }
        HttpRequest.Builder requestBuilder = new HttpRequest.Builder(uriResolver.resolve(path));
        requestBuilder.secure = true;
        if(ConfigHolder2.provider == null)
		{
			ConfigHolder2.provider = CommonsRegistry.INSTANCE.lookup(EnvironmentProvider.class);
		}
        String environment = ConfigHolder2.provider.getEnvironmentName();
        // The environment is set only when the provider names one.
        if (environment != null) {
            requestBuilder.environment = environment;
        }
        requestBuilder.method = HttpRequest.Builder.HttpRequestMethod.POST;
        requestBuilder.content = postBody;
        requestBuilder.contentType = "application/x-www-form-urlencoded";
        requestBuilder.connectTimeout = 60000;
        requestBuilder.readTimeout = 60000;
        requestBuilder.headers = Headers2.create();
        HttpRequest request = requestBuilder.build();

        HttpClient httpClient = HttpClientFactory.getInstance().createClient();
        HttpConnection connection = null;
        try {
        	connection = httpClient.execute(request);
            // On OK the open connection passes to the ProxyResult; otherwise it is closed here and
            // null is returned instead of an exception.
            if (HttpStatus.OK.equals(connection.getStatus())) {
                return new ProxyResult(connection);
            }
            connection.close();
            return null;
        } catch (HttpClientException e) {
        	throw new ProxyException(e);
        }
    }

    private static String formEncode(String value) throws ProxyException
    {
        try {
            // String.valueOf turns a null value into the text null before encoding.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new ProxyException("UTF-8 encoding is not supported.");
        }
    }
}
