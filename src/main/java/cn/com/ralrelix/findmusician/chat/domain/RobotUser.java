/*
 * An EaseUser built from the given username converted to lower case.
 */
package cn.com.ralrelix.findmusician.chat.domain;

import cn.com.ralrelix.findmusician.domain.EaseUser;

public class RobotUser extends EaseUser {
    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
