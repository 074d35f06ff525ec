/*
 * Signs a TokenRequest. The header and payload are each encoded by ByteCodec and joined with a
 * dot, and that text is turned into bytes with TextCharsets.DEFAULT and encrypted by the
 * SessionCrypto. The ciphertext is then Base64 encoded and stored in request.token.
 */
package app.core;

import android.util.Base64;

import java.nio.charset.Charset;

public final class TokenSigner
{
    public static final String sign(TokenRequest request, SessionCrypto<?, ?> service, String header, String payload)
    {
        Preconditions.checkNotNull(request, "");
        Preconditions.checkNotNull(service, "");
        Preconditions.checkNotNull(header, "");
        Preconditions.checkNotNull(payload, "");
        StringBuffer sig = new StringBuffer();
        sig.append(ByteCodec.encode(header)).append(".").append(ByteCodec.encode(payload));
        Charset charset = TextCharsets.DEFAULT;
        String signingInput = sig.toString();
        Preconditions.checkNotNullValue(signingInput, "");
        byte[] stringBytes = signingInput.getBytes(charset);
        Preconditions.checkNotNullValue(stringBytes, "");
        
        byte[] cipher = service.encrypt(stringBytes);
        String encoded;
        // When encrypt returns null, request.token is cleared to null and the method returns an
        // empty string.
        if (cipher != null) {
            Preconditions.checkNotNull(cipher, "");
            encoded = Base64.encodeToString(cipher, 10);
            Preconditions.checkNotNullValue(encoded, "");
        } else {
            encoded = null;
        }
        request.token = encoded;
        String token = request.token;
        return token != null ? token : "";
    }
}
