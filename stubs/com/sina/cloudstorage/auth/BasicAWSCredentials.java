// Stand-in for the cloud-storage SDK, which no package registry serves (see README).
package com.sina.cloudstorage.auth;

/** The stand-in signs no requests, so the keys are accepted and not kept. */
public class BasicAWSCredentials implements AWSCredentials {
    public BasicAWSCredentials(String accessKey, String secretKey) {
    }
}
