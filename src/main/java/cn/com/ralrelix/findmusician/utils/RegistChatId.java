/*
 * Declares an empty class with no fields or methods.
 */
package cn.com.ralrelix.findmusician.utils;

public class RegistChatId {
}
