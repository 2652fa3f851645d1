/*
 * Carries a message count plus a list of Message entries. Each Message bundles text, image, timing
 * and routing strings with an integer read flag, a type code and a numeric id. The outer class has
 * only getters, so its count and list are filled from outside. The list reference is handed out
 * as-is, so a caller that changes it changes this object. Within Message, the read flag is the
 * only value that a method can change.
 */
package com.sollavex.net.entity.messagecenter;

import java.util.List;

public class MessageList {

    /**
     * Kept apart from the list, so it need not equal the list's size; nothing here compares the
     * two.
     */
    private int messageCount;
    /**
     * Stays null, not empty, if never assigned, so callers that iterate it need a null check
     * first.
     */
    private List<Message> messageList;

    public int getMessageCount() {
        return messageCount;
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    /**
     * Fields are package-private, so code in this package can assign them directly even though
     * Message has no setters for them.
     */
    public static class Message {
        String act;
        String actInfo;
        String channel;
        String content;
        /**
         * Held as raw text; nothing here parses it or orders messages by it.
         */
        String createTime;
        String imageUrl;
        /**
         * Stored as an int rather than a boolean, and setIsRead writes whatever value it is given
         * without a range check.
         */
        int isRead;
        long messageId;
        String productPushId;
        String title;
        String topicFrom;
        String topicPushId;
        int type;

        public String getAct() {
            return act;
        }

        public String getActInfo() {
            return actInfo;
        }

        public String getChannel() {
            return channel;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getIsRead() {
            return isRead;
        }

        public long getMessageId() {
            return messageId;
        }

        public String getProductPushId() {
            return productPushId;
        }

        public String getTitle() {
            return title;
        }

        public String getTopicFrom() {
            return topicFrom;
        }

        public String getTopicPushId() {
            return topicPushId;
        }

        public int getType() {
            return type;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }
    }
}
