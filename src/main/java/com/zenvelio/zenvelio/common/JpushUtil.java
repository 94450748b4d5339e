/*
 * Two public string constants whose values equal their own names.
 */
package com.zenvelio.zenvelio.common;

public class JpushUtil {

    public static final String MESSAGE_RECEIVED = "MESSAGE_RECEIVED";

    public static final String NOTIFICATION_RECEIVED= "NOTIFICATION_RECEIVED";
}
