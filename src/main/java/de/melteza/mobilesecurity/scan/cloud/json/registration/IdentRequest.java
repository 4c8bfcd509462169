package de.melteza.mobilesecurity.scan.cloud.json.registration;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import de.melteza.mobilesecurity.scan.cloud.json.CloudRequest;

/**
 * Last step of the registration: asks for the certificate of the endpoint, with the token of the
 * accepted challenge. The certificate request itself is IdentRequest$Request.
 */
public class IdentRequest extends CloudRequest {

    @SerializedName("GUID")
    private final String guid;
    @SerializedName("TOKEN")
    private final String token;
    @SerializedName("REQUEST")
    private final IdentRequest$Request request = new IdentRequest$Request();

    public IdentRequest(ChallengeResponse challengeResponse, Context context) {
        super("IDENT");
        guid = challengeResponse.getGuid();
        token = challengeResponse.getToken();
        // the certificate is issued to the endpoint for this app
        request.getCert().put("CN", guid);
        request.getCert().put("PACKAGE", context.getPackageName());
    }
}
