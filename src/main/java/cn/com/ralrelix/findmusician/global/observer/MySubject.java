/*
 * Holds observers in attach order and calls each one's update, passing this subject.
 */
package cn.com.ralrelix.findmusician.global.observer;

import java.util.ArrayList;
import java.util.List;

public abstract class MySubject {
    private List<MyObserver> list = new ArrayList<>();

    public void attach(MyObserver myObserver) {
        list.add(myObserver);
    }

    /**
     * An observer attached twice is notified twice, and detach removes only its first matching
     * entry.
     */
    public void detach(MyObserver myObserver) {
        list.remove(myObserver);
    }

    public void notifyAllMyObservers() {
        for (MyObserver myObserver : list) {
            myObserver.update(this);
        }
    }
}
