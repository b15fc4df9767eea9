/*
 * Opens the sample screen for a tapped row of the liked list, passing that row's theme id, pattern
 * id and title as extras.
 */
package cn.evmerix.ResideMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.evmerix.Activity.Home_SampleActivity;
import cn.evmerix.model.LikeItem;

/**
 * 定义ListView点击监听器
 * LikeItemClickListener -- 对应MyLike界面的喜欢列表每个选项卡点击监听
 */
class LikeItemClickListener implements AdapterView.OnItemClickListener {

    final MyLikeFragment owner;

    LikeItemClickListener(MyLikeFragment myLikeFragment) {
        super();
        owner = myLikeFragment;
    }

    /**
     * The row position runs one ahead of the likeList index, so position 1 reads likeList entry 0.
     * likeList is read at tap time, and loadLikes builds the adapter from that same list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //获取item
        LikeItem item = owner.likeList.get(position - 1);

        Intent intent = new Intent();

        Bundle bundle = new Bundle();

        intent.setClass(owner.activity, Home_SampleActivity.class);

        bundle.putString("theme_id", item.getThemeId());
        bundle.putString("pattern_id", item.getPatternId());
        bundle.putString("title",item.getTitle());
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing sample activity in the
        // task rather than stacking another one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtras(bundle);
        // Started through the fragment with request code 0, so any result comes back to the
        // fragment.
        owner.startActivityForResult(intent, 0);
    }
}
