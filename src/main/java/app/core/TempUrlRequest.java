package app.core;

import com.evdedex.infra.otel.LPTraceType;

import org.json.JSONObject;

/**
 * Asks the file storage (the brand's swift host) for a temporary URL: PUT for a new file of a
 * type, GET for a stored file's relative path. The answer names the storage's host, the file's
 * relative path and its TempUrl.
 */
public final class TempUrlRequest implements Task {

    /** A temporary URL: where the file is and the grant to reach it. */
    public static final class Grant {
        public final String host;
        public final String relativePath;
        public final TempUrl tempUrl;

        Grant(String host, String relativePath, TempUrl tempUrl) {
            this.host = host;
            this.relativePath = relativePath;
            this.tempUrl = tempUrl;
        }
    }

    private final String brandId;
    private final String method;
    private final String fileTypeOrPath;
    private final ResponseCallback<Grant, Exception> callback;

    /** method is PUT (fileTypeOrPath: the new file's type) or GET (the stored file's relative path). */
    public TempUrlRequest(String brandId, String method, String fileTypeOrPath, ResponseCallback<Grant, Exception> callback) {
        this.brandId = brandId;
        this.method = method;
        this.fileTypeOrPath = fileTypeOrPath;
        this.callback = callback;
    }

    @Override
    public void execute() {
        AccountsController accounts = SdkInstance.getInstance().consumerState.accountsController;
        String url = "https://" + accounts.getDomain(brandId, "swift") + "/v1/tempurl/" + brandId;
        PostRequest request = new PostRequest(url, LPTraceType.HTTP_REQUEST);
        try {
            JSONObject body = new JSONObject().put("method", method);
            body.put("PUT".equals(method) ? "fileType" : "relativePath", fileTypeOrPath);
            request.setBody(new JsonRequestBody(body));
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        request.addHeader("Authorization", "Bearer " + accounts.getToken(brandId));
        request.setCertificatePins(accounts.getHosts(brandId));
        request.setCallback(new ResponseCallback<String, Exception>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject answer = new JSONObject(response);
                    callback.onSuccess(new Grant(answer.getString("host"), answer.getString("relativePath"),
                            new TempUrl(answer.getString("temp_url_sig"), answer.getString("temp_url_expires"))));
                } catch (Exception e) {
                    callback.onError(e);
                }
            }

            @Override
            public void onError(Exception error) {
                callback.onError(error);
            }
        });
        HttpHandler.execute(request);
    }
}
