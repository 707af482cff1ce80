package cn.com.ralrelix.findmusician.bean;

import java.util.List;

/**
 * Wraps a list of message holders; the list reference is stored and returned as given, not copied.
 */
public class JpushMessageLocalBean {
	/**
	 * Has no access modifier, so classes in the same package can read or replace it without the
	 * accessors.
	 */
	List<JpushMessageBean> messageBeanList;

	public List<JpushMessageBean> getMessageBeanList() {
		return messageBeanList;
	}

	public void setMessageBeanList(List<JpushMessageBean> messageBeanList) {
		this.messageBeanList = messageBeanList;
	}	

}
