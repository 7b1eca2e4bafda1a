// Stand-in for the cloud-storage SDK, which no package registry serves (see README).
package com.sina.cloudstorage.services.scs.model;

import java.io.InputStream;

public class S3Object {
    private final InputStream objectContent;

    public S3Object(InputStream objectContent) {
        this.objectContent = objectContent;
    }

    public InputStream getObjectContent() {
        return objectContent;
    }
}
