// Stand-in for the cloud-storage SDK, which no package registry serves (see README).
package com.sina.cloudstorage.services.scs;

import com.sina.cloudstorage.auth.AWSCredentials;
import com.sina.cloudstorage.services.scs.model.S3Object;

import java.io.IOException;
import java.net.URL;

/**
 * Fetches objects from the endpoint that the system property "scs.endpoint" names, an http: or
 * file: address on this machine, as endpoint/bucket/key.
 */
public class SCSClient {
    public static final String ENDPOINT_PROPERTY = "scs.endpoint";

    /**
     * Ignores the credentials, which the real client signs requests with.
     */
    public SCSClient(AWSCredentials credentials) {
    }

    public S3Object getObject(String bucketName, String key) throws IOException {
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint == null) throw new IOException("no storage endpoint set in " + ENDPOINT_PROPERTY);
        String base = endpoint.endsWith("/") ? endpoint : endpoint + "/";
        return new S3Object(new URL(base + bucketName + "/" + key).openStream());
    }
}
