/*
 * Holds one TConversation, read and replaced through a plain getter and setter with no other
 * logic.
 */
package com.belnevia.msc.entity;

import com.belnevia.msc.openapi.msg.TConversation;

public class ConversationEntity {
	private TConversation conversation;

	public TConversation getConversation() {
		return conversation;
	}

	public void setConversation(TConversation conversation) {
		this.conversation = conversation;
	}

}
