/*
 * Fills the order form from one ProductFillInOrderCard on each build. It shows the product name
 * and price, the delivery address or a prompt, and a three-column grid of ProSpeficationCards
 * rebuilt from the product's specification list. The address row only opens AddresManageActivity,
 * while the address shown comes from getAddressItem at build time. Count and remark are bound
 * through two TextBinders kept with the view, and these write edits straight into the card.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.AddresManageActivity;
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.beans.product.ProSpefication;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProSpeficationCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductFillInOrderCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.cardViewModel.TextBinder;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写订单：商品名称和价格、收货地址（点击去地址列表，选中的 AddressItem 经 EventBus 回到页面）、
 * 规格（每个规格一张 ProSpeficationCard，点中后经 EventBus 回到页面）、数量和留言（直接写进卡片）。
 */
public class ProductFillInOrderCardView extends CardItemView<ProductFillInOrderCard> {
    /**
     * Column count of the specification grid; for example, 7 specifications lay out as rows of 3,
     * 3 and 1.
     */
    private static final int SPEFICATION_COLUMNS = 3;
    /**
     * Created together on the first build and rebound afterwards, so each field keeps a single
     * watcher.
     */
    private TextBinder countBinder;
    private TextBinder remarkBinder;

    public ProductFillInOrderCardView(Context context) {
        super(context);
    }

    public ProductFillInOrderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductFillInOrderCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(final ProductFillInOrderCard card) {
        super.build(card);
        TextView tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        TextView tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        View ll_address = findViewById(R.id.ll_address);
        TextView tv_consignee = (TextView) findViewById(R.id.tv_consignee);
        TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        MaterialListView listView = (MaterialListView) findViewById(R.id.material_listview_spefication);
        EditText ed_count = (EditText) findViewById(R.id.ed_count);
        EditText ed_remark = (EditText) findViewById(R.id.ed_remark);

        tv_product_name.setText(card.getProduct() == null ? "" : card.getProduct().getProductName());
        // The price is appended as text after the currency sign, so it appears exactly as getPrice
        // gives it; with no product the price is empty.
        tv_product_price.setText(card.getProduct() == null ? "" : "￥" + card.getProduct().getPrice());

        AddressItem address = card.getAddressItem();
        // When there is no address, consignee and phone are cleared rather than left over from a
        // recycled view.
        if (address == null) {
            tv_consignee.setText("");
            tv_phone.setText("");
            tv_address.setText("请选择收货地址");
        } else {
            tv_consignee.setText(address.getConsignee());
            tv_phone.setText(address.getConsigneePhone());
            // The parts are joined with no separator, as join does.
            tv_address.setText(join(address.getProvince(), address.getCity(), address.getArea(), address.getDeliveryAddr()));
        }
        ll_address.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses startActivity, not startActivityForResult, with no extras, so this view
                // gets no result back.
                getContext().startActivity(new Intent(getContext(), AddresManageActivity.class));
            }
        });

        listView.setTwoMaterialListView(true);
        // Any existing GridLayoutManager is kept on a recycled view; any other manager is replaced
        // by a three-column grid.
        if (!(listView.getLayoutManager() instanceof GridLayoutManager)) {
            listView.setLayoutManager(new GridLayoutManager(getContext(), SPEFICATION_COLUMNS));
        }
        // Cleared first so a recycled view does not keep the previous product's specifications.
        listView.clear();
        List<Card> speficationCards = new ArrayList<Card>();
        // Without a product the grid stays empty.
        if (card.getProduct() != null) {
            for (ProSpefication spefication : card.getProduct().getList()) {
                ProSpeficationCard speficationCard = new ProSpeficationCard(getContext());
                speficationCard.setSpefication(spefication);
                speficationCards.add(speficationCard);
            }
        }
        listView.addAll(speficationCards);

        if (countBinder == null) {
            countBinder = TextBinder.attach(ed_count);
            remarkBinder = TextBinder.attach(ed_remark);
        }
        // The stored count is shown as text. An emptied field stores "0" while the field itself
        // stays blank, and any other text is stored unchanged.
        countBinder.bind(card.getProCount(), new TextBinder.Target() {
            @Override
            public void onTextChanged(String text) {
                // 没填数量按 0 算
                card.setProCount(TextUtils.isEmpty(text) ? "0" : text);
            }
        });
        // The remark is stored exactly as typed, including the empty string.
        remarkBinder.bind(card.getRemark(), new TextBinder.Target() {
            @Override
            public void onTextChanged(String text) {
                card.setRemark(text);
            }
        });
    }

    /**
     * Concatenates the non-empty parts in order with no separator, skipping null and empty parts;
     * for example, join("P", null, "", "D") gives "PD", and all-empty input gives "".
     */
    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
