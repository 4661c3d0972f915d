/*
 * Declares an empty public class with no fields or methods.
 */
package com.alreria.healthtalk.utils;

public class NotificationUtils {
}
