/*
 * Callback contract with a single method that delivers two strings together to the implementer.
 */
package cn.com.ralrelix.findmusician.interf;

public interface WheelListener {
    void getString(String yearString, String monthJobString);
}
