/*
 * Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat.EMMessageBody): the body of a
 * message (only text bodies exist here, see EMTextMessageBody).
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
