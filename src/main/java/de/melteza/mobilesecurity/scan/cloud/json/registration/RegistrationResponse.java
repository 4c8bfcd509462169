package de.melteza.mobilesecurity.scan.cloud.json.registration;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Answer to a RegistrationRequest: the endpoint the device is known as and a challenge to solve.
 */
public class RegistrationResponse {

    /** challenge type: the solution is the SHA-1 of the parameter, in hex */
    static final int CHALLENGE_SHA1 = 0;

    @SerializedName("ID")
    private String id;
    @SerializedName("CHALLENGE_TYPE")
    private int challengeType = -1;
    @SerializedName("CHALLENGE_PARAM")
    private String challengeParam;
    @SerializedName("EP_INFO")
    private EpInfo epInfo;

    /**
     * The endpoint as the service registered it.
     */
    public static class EpInfo {
        @SerializedName("GUID")
        private String guid;

        public String getGuid() {
            return guid;
        }
    }

    /**
     * @return the answer, or null if the text is no such answer
     */
    public static RegistrationResponse fromJson(String json) {
        try {
            return new Gson().fromJson(json, RegistrationResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * @return true if this answers the request and names the endpoint
     */
    public boolean isValidResponse(RegistrationRequest request) {
        return request.getId().equals(id) && epInfo != null && epInfo.getGuid() != null;
    }

    /**
     * @return the kind of challenge; -1 if there is none
     */
    public int getChallengeType() {
        return challengeType;
    }

    public String getChallengeParam() {
        return challengeParam;
    }

    public EpInfo getEpInfo() {
        return epInfo;
    }

    /**
     * @return the solution of the challenge; empty for a kind this client does not know
     */
    public String solveChallenge() {
        if (challengeType != CHALLENGE_SHA1 || challengeParam == null) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(challengeParam.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
