/*
 * Model for a product recommendation row in the card_product_recommend layout. It holds the
 * ProductRecommend being shown, together with an int position and an int image height. The two
 * ints are plain stored values with no range checks.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ProductRecommend;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ProductRecommendCard extends ExtendedCard{
	
	private int position;//位置
	/**
	 * The explicit 0 matches Java's default for int, so a card whose height is never set reports
	 * 0.
	 */
	private int imageHeight = 0;
	/**
	 * Null until setProductRecommend runs.
	 */
	private ProductRecommend productRecommend;
	
	public ProductRecommendCard(Context context) {
		super(context);
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public ProductRecommend getProductRecommend() {
		return productRecommend;
	}

	public void setProductRecommend(ProductRecommend productRecommend) {
		this.productRecommend = productRecommend;
	}
	

	@Override
	public int getLayout() {
		return R.layout.card_product_recommend;
	}

}
