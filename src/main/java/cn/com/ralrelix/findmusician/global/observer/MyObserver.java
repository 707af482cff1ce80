/*
 * Receives callbacks from a subject, which passes itself when notifying.
 */
package cn.com.ralrelix.findmusician.global.observer;

public interface MyObserver {
    void update(MySubject subject);
}
