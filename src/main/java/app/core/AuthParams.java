/*
 * Parcels the consumer's authentication settings so they can pass between components:
 * writeToParcel and the private Parcel constructor, reached through CREATOR, move the five fields
 * as strings in one fixed order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdedex.infra.auth.LPAuthenticationType;

/**
 * How the consumer authenticates: the type, and for AUTH either the host's token (authKey, sent as
 * id_token) or an authorization code with its redirect URI and PKCE verifier.
 */
public final class AuthParams implements Parcelable {
    public final LPAuthenticationType authType;
    public final String authKey;
    public final String code;
    public final String redirectUri;
    public final String codeVerifier;

    public AuthParams(LPAuthenticationType authType, String authKey, String code, String redirectUri, String codeVerifier) {
        this.authType = authType;
        this.authKey = authKey;
        this.code = code;
        this.redirectUri = redirectUri;
        this.codeVerifier = codeVerifier;
    }

    private AuthParams(Parcel in) {
        String type = in.readString();
        // The type travels as its enum name, UN_AUTH as "UN_AUTH", and a null type as a null
        // string that reads back as null; a name matching no constant makes valueOf throw
        // IllegalArgumentException.
        authType = type == null ? null : LPAuthenticationType.valueOf(type);
        authKey = in.readString();
        code = in.readString();
        redirectUri = in.readString();
        codeVerifier = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these five writes must match the reads in the Parcel constructor, or fields
        // land in the wrong slots.
        out.writeString(authType == null ? null : authType.name());
        out.writeString(authKey);
        out.writeString(code);
        out.writeString(redirectUri);
        out.writeString(codeVerifier);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthParams> CREATOR = new Creator<AuthParams>() {
        @Override
        public AuthParams createFromParcel(Parcel in) {
            return new AuthParams(in);
        }

        @Override
        public AuthParams[] newArray(int size) {
            return new AuthParams[size];
        }
    };
}
