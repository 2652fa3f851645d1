/*
 * Callbacks that the promotion record presenter calls to show items, footer text, the empty state,
 * loading, toasts and posters.
 */
package com.mivinor.pmt.business.promotionrecord.view;

import com.sollavex.net.entity.bridge.ShowPoster;
import com.mivinor.pmt.promotionrecord.model.PromotionItem;

import java.util.ArrayList;

public interface PromotionRecordView {
	void showToast(String message);

	void showLoading();

	void openPoster(ShowPoster poster);

	void showItems(ArrayList<PromotionItem> items, boolean reachedEnd);

	void onNothing();

	void showEmpty(String text);

	void hideEmpty();

	void showFooterMessage(String text);

	void showPlaceholder();

	void showLoadingFooter();
}
