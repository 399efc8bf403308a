/*
 * Data holder with only public string fields for a version record: Android, iOS and test version
 * and URL pairs, a force-update flag and an update time.
 */
package com.ixverel.appnew.mine.rsp;

public class VersionBean {

    public String id;

    public String content;

    public String version_name;

    public String version;

    public String apk_url;

    public String ios_version;

    public String ios_url;

    public String is_force_update;

    public String test_version;

    public String test_url;

    public String updated_at;

}
