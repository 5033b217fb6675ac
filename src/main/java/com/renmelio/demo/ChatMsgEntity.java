/*
 * Plain holder for one chat message's name, date and text, plus a flag that ChatMsgViewAdapter
 * reads to choose the row's side.
 */
package com.renmelio.demo;

/**
 * 聊天消息实体
 */
public class ChatMsgEntity {

	private String name;
	private String date;
	private String text;
	/** true: 客服发来的消息 */
	private boolean isComMeg = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the isComMeg flag, which starts true until setMsgType changes it.
	 */
	public boolean getMsgType() {
		return isComMeg;
	}

	public void setMsgType(boolean isMsgType) {
		isComMeg = isMsgType;
	}

	public ChatMsgEntity() {
	}
}
