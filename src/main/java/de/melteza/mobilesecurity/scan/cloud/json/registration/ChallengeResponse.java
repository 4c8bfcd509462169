package de.melteza.mobilesecurity.scan.cloud.json.registration;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to a ChallengeRequest: whether the solution was accepted, and the token that asks for
 * the endpoint's certificate.
 */
public class ChallengeResponse {

    @SerializedName("ID")
    private String id;
    @SerializedName("GUID")
    private String guid;
    @SerializedName("TOKEN")
    private String token;

    /**
     * @return the answer, or null if the text is no such answer
     */
    public static ChallengeResponse fromJson(String json) {
        try {
            return new Gson().fromJson(json, ChallengeResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * @return true if this answers the request with a token
     */
    public boolean isValidResponse(ChallengeRequest request) {
        return request.getId().equals(id) && token != null && token.length() > 0;
    }

    String getGuid() {
        return guid;
    }

    String getToken() {
        return token;
    }
}
