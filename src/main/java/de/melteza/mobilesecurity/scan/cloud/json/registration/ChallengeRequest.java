package de.melteza.mobilesecurity.scan.cloud.json.registration;

import com.google.gson.annotations.SerializedName;

import de.melteza.mobilesecurity.scan.cloud.json.CloudRequest;

/**
 * Second step of the registration: the solution of the challenge for the endpoint.
 */
public class ChallengeRequest extends CloudRequest {

    @SerializedName("GUID")
    private final String guid;
    @SerializedName("SOLUTION")
    private final String solution;

    public ChallengeRequest(String guid, String solution) {
        super("CHALLENGE");
        this.guid = guid;
        this.solution = solution;
    }
}
