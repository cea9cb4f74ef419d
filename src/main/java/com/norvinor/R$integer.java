package com.norvinor;

/**
 * Each field is the id of an integer resource, not the limit itself. Read the actual number with
 * Resources.getInteger. Comparing a length directly against 0x7f0a0008 would test against a huge
 * id instead of the message limit.
 */
public final class R$integer {
    public static final int server_max_alias=0x7f0a0009;
    public static final int server_max_avatar=0x7f0a0006;
    public static final int server_max_city=0x7f0a0004;
    public static final int server_max_email=0x7f0a0005;
    public static final int server_max_friendrequest=0x7f0a000a;
    public static final int server_max_groupmembers=0x7f0a0000;
    public static final int server_max_groupname=0x7f0a000b;
    public static final int server_max_home=0x7f0a0003;
    public static final int server_max_message=0x7f0a0008;
    public static final int server_max_nickname=0x7f0a0002;
    public static final int server_max_sharefilesize=0x7f0a000c;
    public static final int server_max_status=0x7f0a0007;
    public static final int server_max_username=0x7f0a0001;
}
