/*
 * Fills chat rows for messages from anyone but the current user; its test is the negation of the
 * one in ChatFromItemDelegate, so the two split messages between them by sender.
 */
package com.ixroto.abortion.adapter;

import com.hyphenate.chat.EMMessage;
import com.ixroto.abortion.R;
import com.ixroto.abortion.common.AppGlobals;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class ChatToItemDelegate implements ItemViewDelegate<EMMessage> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.chat_to_layout;
    }

    @Override
    public boolean isForViewType(EMMessage item, int position) {
        //发送者不是本地用户时使用此布局
        return !item.getFrom().equals(AppGlobals.currentUser.getId());

    }

    @Override
    public void convert(ViewHolder holder, EMMessage message, int position) {
        // As for outgoing rows, the last user matching the sender sets the nickname, and no match
        // leaves the row's texts as they were.
        for (int i = 0; i < AppGlobals.users.size(); i++) {

            if (message.getFrom().equals(AppGlobals.users.get(i).getId())) {
                holder.setText(R.id.tv_nickname,
                        AppGlobals.users.get(i).getNickname());
                String msg;
                msg = message.getBody().toString();
                // Strips five leading characters and one trailing character, e.g. a body string of
                // length 10 keeps indices 5 to 8.
                holder.setText(R.id.tv_content,
                        msg.substring(5, msg.length() - 1));
            }
        }
    }

}
