// Stand-in for the cloud-storage SDK, which no package registry serves (see README).
package com.sina.cloudstorage.auth;

public interface AWSCredentials {
}
