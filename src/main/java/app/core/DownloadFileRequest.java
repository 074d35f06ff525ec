/*
 * Downloads one stored file through a temporary signed URL and delivers its bytes to a callback.
 * execute builds the URL, attaches the certificate pins and a timeout, and dispatches a streaming
 * request. The response callback copies the body into memory and passes the byte array, or any
 * failure, to the caller's callback.
 */
package app.core;

import android.net.Uri;

import com.evdedex.infra.network.http.request.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Response;

public final class DownloadFileRequest implements Task {

	private TempUrl tempUrl;
	private String containerName;
	private String objectName;
	ResponseCallback<byte[], Exception> callback;
	private List<String> certificatePins;

	public DownloadFileRequest(String containerName, String fileId, TempUrl tempUrl,  List<String> certificatePins, ResponseCallback<byte[], Exception> callback) {
		this.objectName = fileId;
		this.tempUrl = tempUrl;
		this.callback = callback;
		this.containerName = containerName;
		this.certificatePins = certificatePins;
	}

	@Override
	public void execute() {

		Uri.Builder builder = new Uri.Builder();
		// Container and object names are joined with no separator, so containerName must already
		// end with any separator the path needs.
		builder.scheme("https").path(containerName + objectName);
		// Signature and expiry from the temp URL are sent as query parameters.
		builder.appendQueryParameter("temp_url_sig", tempUrl.signature);
		builder.appendQueryParameter("temp_url_expires", tempUrl.expires);
		Uri uri = builder.build();

		final HttpRequest request = new StreamingHttpRequest(uri.toString());

		request.timeout = 30 * 1000;
		request.setCertificatePins(certificatePins);

		Logger4.d(DownloadFileRequest.class.getSimpleName(), "Downloading file from swift...", null);

	request.setCallback(new ResponseCallback() {
		@Override
		public void onError(Throwable error) {
			// The callback is used without a null check, so the constructor must always receive
			// one.
			callback.onError((Exception) error);
		}
		@Override
		public void onSuccess(Object response) {
			// Try-with-resources closes both the response and the buffer whether the copy finishes
			// or throws.
			try (Response resp = (Response) response; ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream()){
				InputStream is = resp.body().byteStream();
				int nRead;
				Logger4.d(DownloadFileRequest.class.getSimpleName(), "Downloading file from swift....  ", null);
				// Reads in 16 KB chunks until read returns -1; the whole file is held in memory
				// before delivery.
				byte[] data = new byte[16384];

				while ((nRead = is.read(data, 0, data.length)) != -1) {
					byteBuffer.write(data, 0, nRead);
				}

				byteBuffer.flush();
				byte[] result = byteBuffer.toByteArray();
				Logger4.d(DownloadFileRequest.class.getSimpleName(), "Downloading file from swift - byteArray.length  = " + result.length, null);
				callback.onSuccess(result);

			} catch (IOException e) {
				callback.onError(e);
			}
		}
	});
		HttpHandler.execute(request);
	}
}
