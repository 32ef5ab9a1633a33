/*
 * Read-only reply holding a conversation id and a message id; with no setters, the private fields
 * are filled only by reflection, as Gson does.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class AddConversationMessagesDTO {

    @SerializedName("ConversationMessageId")
    private int conversationMessageId;
    @SerializedName("ConversationId")
    private int conversationId;

    public int getConversationId() {
        return conversationId;
    }

    public int getConversationMessageId() {
        return conversationMessageId;
    }
}
