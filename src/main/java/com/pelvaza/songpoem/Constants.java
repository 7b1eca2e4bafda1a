package com.pelvaza.songpoem;

import com.sina.cloudstorage.services.scs.SCSClient;

/**
 * The client is null until VersionCheck.doSysLoad has run.
 */
public class Constants {
    // the cloud-storage client that VersionCheck.doSysLoad creates
    public static SCSClient con = null;
}
