/*
 * Holds a login error code; LOGIN_ERROR copies LOGIN_ once at class initialisation.
 */
package com.garveria.cziaudio.bean;

public class Error {
    public static int LOGIN_ = 10000;

    public static int LOGIN_ERROR = LOGIN_;
}
