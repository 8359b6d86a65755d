/*
 * Model for a community home activity card in the card_community_home_money_card layout. It holds
 * the GWorldHuoDongHomeBean being shown, an int type, and two callbacks: one for the love button
 * and one for adding a comment. It also holds a holder of comment-area views, created eagerly with
 * each card. Each callback receives the card itself, so the handler can read the card's bean and
 * holder. The add-comment callback also receives the holder, which lets the handler update the
 * comment views directly.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.GWorldComment;
import com.example.administrator.vipguser.beans.GWorldHuoDongHomeBean;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class CommunityHomeMoneyCard extends ExtendedCard {
    private GWorldHuoDongHomeBean gworldHuoDong;
    /**
     * Defaults to 0 until setCurrentType runs. Nothing in this class limits its range.
     */
    private int currentType;
    /**
     * Stays null until a listener is set, so any code that invokes it must check for null first.
     */
    private CommunityHomeMoneyCard.IClickLoveListener clickLoveListener;
    private IAddComment addCommentListener;
    /**
     * Each card builds its own holder at construction. Because the holder class is a non-static
     * inner class, every holder is tied to the card instance that created it.
     */
    private HomeMoneyCardCommentViewHolder moneyCardCommentViewHolder = new HomeMoneyCardCommentViewHolder();

    public CommunityHomeMoneyCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_community_home_money_card;
    }

    public GWorldHuoDongHomeBean getGworldHuoDong() {
        return gworldHuoDong;
    }

    public void setGworldHuoDong(GWorldHuoDongHomeBean gworldHuoDong) {
        this.gworldHuoDong = gworldHuoDong;
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public CommunityHomeMoneyCard.IClickLoveListener getClickLoveListener() {
        return clickLoveListener;
    }

    public void setClickLoveListener(CommunityHomeMoneyCard.IClickLoveListener clickLoveListener) {
        this.clickLoveListener = clickLoveListener;
    }

    public IAddComment getAddCommentListener() {
        return addCommentListener;
    }

    public void setAddCommentListener(IAddComment addCommentListener) {
        this.addCommentListener = addCommentListener;
    }

    public HomeMoneyCardCommentViewHolder getMoneyCardCommentViewHolder() {
        return moneyCardCommentViewHolder;
    }

    /**
     * Replaces the eagerly built holder. Passing null leaves getMoneyCardCommentViewHolder
     * returning null.
     */
    public void setMoneyCardCommentViewHolder(HomeMoneyCardCommentViewHolder moneyCardCommentViewHolder) {
        this.moneyCardCommentViewHolder = moneyCardCommentViewHolder;
    }

    public interface IClickLoveListener {
        /**
         * Receives the like-count TextView, the love ImageView, two strings named winId and type,
         * and the owning card, so one handler can serve every card.
         */
        void onClickLoveButton(TextView zanNum, ImageView bottonLove,
                               String winId, String type, CommunityHomeMoneyCard card);


    }

    /**
     * An inner class rather than a static one: code outside the card needs an existing card
     * instance to create one, as in card.new HomeMoneyCardCommentViewHolder(). Its public view
     * fields are null until assigned.
     */
    public class HomeMoneyCardCommentViewHolder {
        public LinearLayout commentLayout;
        public LinearLayout outSideAddCommentLayout;
        public TextView commentNumTextView;
        public ImageView userImage;
    }

    public interface IAddComment {
        /**
         * Receives the new comment, the card it belongs to, and that card's comment views.
         */
        void onAddComment(GWorldComment tempComment,
                          CommunityHomeMoneyCard moneyCard,
                          HomeMoneyCardCommentViewHolder viewHolder);
    }
}
