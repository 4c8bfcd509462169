package de.melteza.mobilesecurity.scan.cloud.json.registration;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class IdentRequest$Request {
        @SerializedName("SUBTYPE")
        private int subtype = 3;
        @SerializedName("FLAVOR")
        private String flavor = "google";
        @SerializedName("CERT")
        private Map<String, Object> cert = new HashMap<String, Object>();

        public Map<String, Object> getCert(){
            return cert;
        }
    }
