// Stand-in for the TV engine's error texts (the engine's native library is not to be had here).
package com.aitak.jni;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {

    private static final Map<Integer, String> messages = new HashMap<>();

    static {
        messages.put(10, "The server is busy, please try again later");
        messages.put(50, "The server answered with an error");
        messages.put(101, "Cannot connect to the server, please check the network");
        messages.put(105, "This device is not authorised");
        messages.put(106, "This device is disabled");
        messages.put(107, "The network is off, turning on wifi");
        messages.put(202, "Account not authorised, please enter your account");
        messages.put(203, "Wrong account or password");
        messages.put(204, "The account has expired");
        messages.put(205, "The account is disabled");
        messages.put(206, "The account is in use on another device");
        messages.put(207, "Too many devices on this account");
        messages.put(208, "The account does not exist");
        messages.put(209, "The account is not activated");
        messages.put(211, "The account is locked");
        messages.put(212, "The account region is not allowed");
        messages.put(213, "The account has no service");
        messages.put(215, "The card number is invalid");
        messages.put(216, "The card has been used");
        messages.put(224, "This version is too old, please update");
        messages.put(231, "The service is suspended");
        messages.put(303, "No channels, please try again later");
    }

    public static String getMessage(Context context, int code) {
        String message = messages.get(code);
        return message != null ? message : "Error (code " + code + ")";
    }
}
