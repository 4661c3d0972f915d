/*
 * Opens the page for a topic based on whether the logged-in user created it: the creator gets
 * ModifyTopicInfoUi, anyone else gets FriendCreateedTopicInfoUi.
 */
package com.alreria.healthtalk.ui.salon;

import android.content.Context;
import android.content.Intent;

import com.alreria.healthtalk.entity.GroupInfoEntity;
import com.alreria.healthtalk.net.socket.SmartFoxClient;

public class TopicUtils {

    /**
     * 进入什么页面
     * @param groupEntity
     * @param context
     */
    public static void choiseActivty(GroupInfoEntity groupEntity, Context context){
        if (SmartFoxClient.getLoginUserId().equals(groupEntity.getCreateCustomerID())) {
            Intent intent = new Intent();
            intent.setClass(context, ModifyTopicInfoUi.class);
            // The two screens read the topic id under different extra keys, "topicId" here and
            // "id" below, so each key must match what its target screen expects.
            intent.putExtra("topicId", groupEntity.getId());
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, FriendCreateedTopicInfoUi.class);
            intent.putExtra("id", groupEntity.getId());
            context.startActivity(intent);
        }
    }
}
