/*
 * Carries one conversation message as mapped from JSON by Gson: the conversation and message ids,
 * the sender and current user, the text or file URL, the status, and the list of participants as
 * nested ConversationUserName objects. Equality and hashing use only the conversation id, so in
 * hash-based collections the objects act as one entry per conversation, whatever their message
 * fields hold. Both classes are Serializable, so they can be passed whole between components.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ConversationDTO implements Serializable
{
    /**
     * Each SerializedName gives the exact JSON key, which is capitalised, while the Java field
     * keeps its own name; renaming a field is harmless, but changing an annotation value breaks
     * the mapping.
     */
    @SerializedName("ConversationId")
    private int conversationId;

    @SerializedName("ConversationMessageId")
    private int conversationMessageId;

    /**
     * Null when the JSON has no ConversationUserNames key; the getter returns the list itself, so
     * changes a caller makes to it show up in this object.
     */
    @SerializedName("ConversationUserNames")
    private ArrayList<ConversationUserName> lstConversationUserNames;

    @SerializedName("SenderUserId")
    private int senderUserId;

    @SerializedName("CurrentUserId")
    private int currentUserId;

    @SerializedName("Message")
    private String message;

    @SerializedName("MessageFileUrl")
    private String messageFileUrl;

    @SerializedName("MessageStatusId")
    private int messageStatusId;

    @SerializedName("MessageStatusName")
    private String messageStatusName;

    /**
     * The accessor pair is isMyMessage and setMyMessage; Gson reads and writes the field directly,
     * so the accessor names have no effect on the JSON key.
     */
    @SerializedName("IsMyMessage")
    private boolean isMyMessage;

    @SerializedName("AllowLeave")
    private boolean allowLeave;

    /**
     * Both timestamps stay as the unparsed strings the server sent; any date handling happens in
     * the caller.
     */
    @SerializedName("LastModified")
    private String lastModified;

    @SerializedName("AddedDate")
    private String addedDate;

    public int getConversationId()
    {
        return conversationId;
    }

    public void setConversationId(int conversationId)
    {
        this.conversationId = conversationId;
    }

    public int getConversationMessageId()
    {
        return conversationMessageId;
    }

    public void setConversationMessageId(int conversationMessageId)
    {
        this.conversationMessageId = conversationMessageId;
    }


    public ArrayList<ConversationUserName> getLstConversationUserNames()
    {
        return lstConversationUserNames;
    }

    public void setLstConversationUserNames(ArrayList<ConversationUserName> lstConversationUserNames)
    {
        this.lstConversationUserNames = lstConversationUserNames;
    }

    public int getSenderUserId()
    {
        return senderUserId;
    }

    public void setSenderUserId(int senderUserId)
    {
        this.senderUserId = senderUserId;
    }

    public int getCurrentUserId()
    {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId)
    {
        this.currentUserId = currentUserId;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getMessageFileUrl()
    {
        return messageFileUrl;
    }

    public void setMessageFileUrl(String messageFileUrl)
    {
        this.messageFileUrl = messageFileUrl;
    }

    public int getMessageStatusId()
    {
        return messageStatusId;
    }

    public void setMessageStatusId(int messageStatusId)
    {
        this.messageStatusId = messageStatusId;
    }

    public String getMessageStatusName()
    {
        return messageStatusName;
    }

    public void setMessageStatusName(String messageStatusName)
    {
        this.messageStatusName = messageStatusName;
    }

    public boolean isMyMessage()
    {
        return isMyMessage;
    }

    public void setMyMessage(boolean myMessage)
    {
        isMyMessage = myMessage;
    }

    public boolean isAllowLeave()
    {
        return allowLeave;
    }

    public void setAllowLeave(boolean allowLeave)
    {
        this.allowLeave = allowLeave;
    }

    public String getLastModified()
    {
        return lastModified;
    }

    public void setLastModified(String lastModified)
    {
        this.lastModified = lastModified;
    }

    public String getAddedDate()
    {
        return addedDate;
    }

    public void setAddedDate(String addedDate)
    {
        this.addedDate = addedDate;
    }

    /**
     * Only conversationId is compared, so two messages with conversationId 7 but different
     * conversationMessageId values are equal, and adding both to a HashSet keeps only the first.
     */
    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof ConversationDTO && this.getConversationId() == (((ConversationDTO) obj)).getConversationId();
    }

    /**
     * Returns the id itself, which keeps hashCode consistent with equals: equal conversation ids
     * give equal hashes, for example 7 and 7.
     */
    @Override
    public int hashCode()
    {
        return getConversationId();
    }

    /**
     * A non-static inner class, so each instance holds a hidden reference to its enclosing
     * ConversationDTO, and Java serialization of a participant also writes that enclosing object.
     * It has only getters, so its values come from deserialization.
     */
    public class ConversationUserName implements Serializable
    {
        @SerializedName("UserId")
        private int userId;

        @SerializedName("FullName")
        private String fullName;

        @SerializedName("ImageUrl")
        private String imageUrl;

        @SerializedName("JobTitle")
        private String jobTitle;

        @SerializedName("Company")
        private String company;

        /**
         * Primitive flag, so it reads false when the IsInActive key is absent.
         */
        @SerializedName("IsInActive")
        private boolean isInActive;

        public int getUserId()
        {
            return userId;
        }

        public String getFullName()
        {
            return fullName;
        }

        public String getImageUrl()
        {
            return imageUrl;
        }

        public String getJobTitle()
        {
            return jobTitle;
        }

        public String getCompany()
        {
            return company;
        }

        public boolean isInActive()
        {
            return isInActive;
        }

        /**
         * Participants are equal when their user ids match, so a duplicate user in the list is
         * treated as one entry by contains or a set.
         */
        @Override
        public boolean equals(Object obj)
        {
            return obj instanceof ConversationUserName && this.getUserId() == ((ConversationUserName) obj).getUserId();
        }

        /**
         * Matches equals by using the user id as the hash.
         */
        @Override
        public int hashCode()
        {
            return getUserId();
        }
    }
}
