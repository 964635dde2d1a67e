/*
 * Defines the port numbers and the numeric message codes of the editor's network protocol. Each
 * request code is followed by the response codes that answer it, usually one for success and one
 * for failure. The values run without gaps from 0 to 36, and 255 is reserved to signal an unknown
 * request.
 */
package com.melsavia.merger;

public interface NetConstants {
    //--------------------------------------------------------------------------
    public static final int HELLO_PROT_SERVER_PORT = 30303;
    public static final int HELLO_PROT_CLIENT_PORT = 30304;
    //--------------------------------------------------------------------------
    public static final int CUSTOM_PROT_SERVER_PORT = 9876;
    public static final int MERGER_BUFFER_SIZE = 3_168;
    //--------------------------------------------------------------------------
    public static final int REQ_PROJ_UPLOAD = 0;
    public static final int RESP_PROJ_UPLOAD_SUCCESS = 1;
    public static final int RESP_PROJ_UPLOAD_FAILED = 2;
    //--------------------------------------------------------------------------
    public static final int REQ_DOWNLOAD = 3;
    public static final int RESP_DOWNLOAD = 4;
    //--------------------------------------------------------------------------
    public static final int REQ_FORWARD_TO_MEHREGAN = 5;
    public static final int RESP_FORWARD_TO_MEHREGAN_SUCCESS = 6;
    public static final int RESP_FORWARD_TO_MEHREGAN_FAILED = 7;
    //--------------------------------------------------------------------------
    public static final int REQ_SET_TIME = 8;
    public static final int RESP_SET_TIME_SUCCESS = 9;
    /**
     * Sits in the set-time group despite the CLOCK in its name; its value 10 follows the success
     * code 9.
     */
    public static final int RESP_SET_CLOCK_FAILED = 10;
    //--------------------------------------------------------------------------
    public static final int REQ_GET_TIME = 11;
    public static final int RESP_GET_TIME = 12;
    //--------------------------------------------------------------------------
    public static final int REQ_SET_ADMIN_PWD = 13;
    public static final int RESP_SET_ADMIN_PWD_SUCCESS = 14;
    public static final int RESP_SET_ADMIN_PWD_FAILED = 15;
    //--------------------------------------------------------------------------
    public static final int REQ_SET_USER_PWD = 16;
    public static final int RESP_SET_USER_PWD_SUCCESS = 17;
    public static final int RESP_SET_USER_PWD_FAILED = 18;
    //--------------------------------------------------------------------------
    public static final int REQ_SET_LIVE_MODE = 19;
    public static final int RESP_SET_LIVE_MODE_SUCCESS = 20;
    public static final int RESP_SET_LIVE_MODE_FAILED = 21;
    //--------------------------------------------------------------------------
    public static final int REQ_SET_STANDALONE_MODE = 22;
    public static final int RESP_SET_STANDALONE_MODE_SUCCESS = 23;
    public static final int RESP_SET_STANDALONE_MODE_FAILED = 24;
    //--------------------------------------------------------------------------
    public static final int REQ_SET_IP_CONFIG = 25;
    public static final int RESP_SET_IP_CONFIG_SUCCESS = 26;
    public static final int RESP_SET_IP_CONFIG_FAILED = 27;
    //--------------------------------------------------------------------------
    public static final int REQ_RESET = 28;
    //--------------------------------------------------------------------------
    public static final int REQ_FIRM_UPLOAD = 29;
    public static final int RESP_FIRM_UPLOAD_SUCCESS = 30;
    public static final int RESP_FIRM_UPLOAD_FAILED = 31;
    //--------------------------------------------------------------------------
    public static final int REQ_GET_FIRMWARE_VERSION = 32;
    public static final int RESP_GET_FIRMWARE_VERSION = 33;
    //--------------------------------------------------------------------------
    public static final int REQ_JUMP_TO_BOOTLOADER = 34;
    //--------------------------------------------------------------------------
    public static final int REQ_GET_HW_VERSION = 35;
    public static final int RESP_GET_HW_VERSION = 36;
    //--------------------------------------------------------------------------
    public static final int RESP_UNKNOWN_REQ = Byte.MAX_VALUE * 2 + 1;
    //--------------------------------------------------------------------------
}
