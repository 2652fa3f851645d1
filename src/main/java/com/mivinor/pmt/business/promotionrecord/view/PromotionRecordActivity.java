/*
 * Displays promotion records as a paged vertical list that ends in one footer row, and asks the
 * presenter for the next page when the list settles at its end or when the footer or error view is
 * tapped. onCreate builds the adapter, scroll listener and a PromotionRecordView callback set
 * before creating PromotionRecordPresenter, and only then calls reload. The presenter reports
 * rows, footer text, the empty state, toasts and posters back through those callbacks, which do
 * nothing once the activity is destroyed. onDestroy detaches the presenter.
 */
package com.mivinor.pmt.business.promotionrecord.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sollavex.net.entity.bridge.ShowPoster;
import com.sollavex.net.entity.promotion.PromotionRecord;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.business.poster.view.PosterActivity2;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.promotionrecord.model.PromotionItem;
import com.mivinor.pmt.promotionrecord.presenter.PromotionRecordPresenter;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import ui.input.ResultListener;

import java.util.ArrayList;

public final class PromotionRecordActivity extends BasePermissionActivity {
	private PromotionRecordPresenter presenter;
	/**
	 * Sent to PageRouter as the page a record's web view is opened from.
	 */
	public static final String PAGE_ID = "promotionRecord";

	public PromotionRecordActivity() {
		new Handler();
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, PromotionRecordActivity.class);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotionrecord);
		final ResultListener listener = new ActivityBinder(this);
		this.findViewById(R.id.topbar_back).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View it) {
				PromotionRecordActivity.this.onBackPressed();
			}
		});
		final PromotionRecordActivity.PromotionAdapter adapter = new PromotionRecordActivity.PromotionAdapter(this);
		// getItemId returns the position, so each row keeps its id because rows are only ever
		// appended.
		adapter.setHasStableIds(true);
		final RecyclerView recyclerView = this.findViewById(R.id.recyclerview);
		LinearLayoutManager layout = new LinearLayoutManager(this);
		// 1 is LinearLayoutManager.VERTICAL.
		layout.setOrientation(1);
		recyclerView.setLayoutManager(layout);
		// onScrolled records the last completely visible position, and onScrollStateChanged reads
		// it once scrolling stops, because only then has the user finished at the end of the list.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			private int lastVisiblePosition;

			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
				int childCount = manager.getChildCount();
				int itemCount = manager.getItemCount();
				// State 0 is idle, and itemCount counts the footer. With 10 records the count is
				// 11, so the next page loads when position 10, the footer, is fully visible.
				if (newState == 0 && childCount > 0 && this.lastVisiblePosition >= itemCount - 1) {
					PromotionRecordActivity.this.presenter.loadNextPage();
				}

			}

			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				this.lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
			}
		});
		recyclerView.setAdapter(adapter);
		final View errorView = this.findViewById(R.id.error_view);
		final View waitingView = this.findViewById(R.id.waitting_view);
		// Each callback checks isDestroyed first, so results that arrive after the activity is
		// gone are dropped.
		this.presenter = new PromotionRecordPresenter(this, new PromotionRecordView() {
			public void showEmpty(String text) {
				if (PromotionRecordActivity.this.isDestroyed()) {
					return;
				} else {
					((TextView) PromotionRecordActivity.this.findViewById(R.id.txt_tip)).setText(text);
					errorView.setVisibility(View.VISIBLE);
					// Tapping the error view retries through the same loadNextPage path that
					// scrolling uses.
					errorView.setOnClickListener(new View.OnClickListener() {
						public final void onClick(View v) {
							PromotionRecordActivity.this.presenter.loadNextPage();
						}
					});
				}
			}

			public void hideEmpty() {
				if (PromotionRecordActivity.this.isDestroyed()) {
					return;
				} else {
					errorView.setVisibility(View.GONE);
					listener.onFailure();
				}
			}

			public void showLoading() {
				if (PromotionRecordActivity.this.isDestroyed()) {
					return;
				} else {
					listener.onSuccess();
				}
			}

			public void showPlaceholder() {
				if (PromotionRecordActivity.this.isDestroyed()) {
					return;
				} else {
					waitingView.setVisibility(View.VISIBLE);
				}
			}

			public void showLoadingFooter() {
				if (PromotionRecordActivity.this.isDestroyed()) {
					return;
				} else {
					adapter.showLoadingFooter();
				}
			}

			public void showFooterMessage(String text) {
				if (PromotionRecordActivity.this.isDestroyed()) {
					return;
				} else {
					adapter.showFooterMessage(text);
				}
			}

			public void showItems(ArrayList<PromotionItem> items, boolean reachedEnd) {
				if (PromotionRecordActivity.this.isDestroyed()) {
					return;
				} else {
					recyclerView.setVisibility(View.VISIBLE);
					adapter.appendItems(items, reachedEnd);
				}
			}

			public void showToast(String message) {
				if (PromotionRecordActivity.this.isDestroyed()) {
					return;
				} else {
					PromotionRecordActivity.this.showMessage(message);
				}
			}

			/**
			 * 海报跳转
			 */
			public void openPoster(final ShowPoster poster) {
				if (PromotionRecordActivity.this.isDestroyed()) {
					return;
				} else {
					// A null poster is ignored, and an exception while opening the poster page is
					// printed, not thrown.
					if(poster!=null){
						try {
							PosterActivity2.start3(PromotionRecordActivity.this, poster);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			public void onNothing() {
			}
		});
		// Runs last because its callbacks use adapter, recyclerView and the empty and waiting
		// views created above.
		presenter.reload();
		EventHelper.onEvent(this, 5,"enter_promotion_record");
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the presenter keeps it from delivering results to this activity after it is
		// destroyed.
		this.presenter.detach();
	}

	/**
	 * Holds the loaded rows, with the footer at footerIndex, which always equals items.size() once
	 * any rows exist, so the footer is always the last adapter position.
	 */
	private final class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private final LayoutInflater inflater;
		private ArrayList<PromotionItem> items;
		/**
		 * Stays -1 until the first non-empty page arrives, which keeps setFooter from redrawing a
		 * footer row that does not exist.
		 */
		private int footerIndex;
		/**
		 * -1 shows the progress view while loading, 0 makes the footer tappable to load more, and
		 * 1 marks the end, where the footer cannot be tapped.
		 */
		private int footerState;
		private String footerText;

		PromotionAdapter(Context context) {
			super();
			this.items = new ArrayList<>(30);
			this.footerIndex = -1;
			this.footerState = 0;
			this.footerText = "";
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * With 10 existing rows and 5 new ones, start is 10 and footerIndex becomes 15: 5 rows are
		 * inserted at 10 and the footer, moved to 15, is redrawn. A first page inserts its footer too.
		 */
		void appendItems(ArrayList<PromotionItem> items, boolean reachedEnd) {
			// A null or empty page changes nothing, so the footer keeps whatever setFooter last
			// set.
			if (items != null && !items.isEmpty()) {
				int start = this.items.size();
				this.items.addAll(items);
				this.footerIndex = this.items.size();
				if (reachedEnd) {
					this.footerState = 1;
					this.footerText = "已经到底啦，仅展示近7日推广数据";
				} else {
					this.footerState = 0;
					this.footerText = "点击加载更多";
				}

				this.notifyItemRangeInserted(start, start == 0 ? items.size() + 1 : items.size());
				this.notifyItemChanged(this.footerIndex);
			}

		}

		void setFooter(int state, String footerText) {
			// Before the first page footerIndex is -1 and no footer row is shown, so the state and
			// text are not changed.
			if (this.footerIndex > 0) {
				this.footerState = state;
				this.footerText = footerText;
				this.notifyItemChanged(this.footerIndex);
			}

		}

		void showLoadingFooter() {
			this.setFooter(-1, "正在加载更多，请稍候...");
		}

		void showFooterMessage(String msg) {
			this.setFooter(0, msg);
		}

		public long getItemId(int position) {
			return (long) position;
		}

		public int getItemCount() {
			// Adds one for the footer. An empty list gives 0, so no lone footer row is shown.
			return this.items != null && !this.items.isEmpty() ? this.items.size() + 1 : 0;
		}

		public int getItemViewType(int position) {
			// The footer position gives type 2. Other positions up to it use the record's own
			// itemType, and any position outside that range gives -1.
			return position >= 0 && position <= this.footerIndex ? (position == this.footerIndex ? 2 : ((PromotionItem)this.items.get(position)).itemType) : -1;
		}

		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof PromotionRecordActivity.PromotionAdapter.FooterViewHolder) {
				((PromotionRecordActivity.PromotionAdapter.FooterViewHolder)holder).bind();
			} else if (holder instanceof PromotionRecordActivity.PromotionAdapter.ItemViewHolder) {
				((PromotionRecordActivity.PromotionAdapter.ItemViewHolder)holder).bind((PromotionItem)this.items.get(position));
			} else if (holder instanceof PromotionRecordActivity.PromotionAdapter.MessageViewHolder) {
				((PromotionRecordActivity.PromotionAdapter.MessageViewHolder)holder).setMessage(((PromotionItem)this.items.get(position)).date);
			}

		}

		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			Object holder;
			// Type 0 is a date message row, 1 a record row and 2 the footer, matching
			// getItemViewType.
			switch(viewType) {
				case 0:
					holder = new PromotionRecordActivity.PromotionAdapter.MessageViewHolder(this.inflater.inflate(R.layout.adapter_promotionrecord_message, parent, false));
					break;
				case 1:
					holder = new PromotionRecordActivity.PromotionAdapter.ItemViewHolder(this.inflater.inflate(R.layout.adapter_promotionrecord_item, parent, false));
					break;
				case 2:
					View view = this.inflater.inflate(R.layout.adapter_promotionrecord_footer, parent, false);
					holder = new PromotionRecordActivity.PromotionAdapter.FooterViewHolder(view);
					break;
				default:
					holder = (Object)null;
			}

			return (RecyclerView.ViewHolder)holder;
		}

		public void onViewRecycled(RecyclerView.ViewHolder holder) {
			// Clears the poster tag that bind set, so a recycled holder no longer refers to its
			// old record.
			if (holder instanceof PromotionRecordActivity.PromotionAdapter.ItemViewHolder) {
				((PromotionRecordActivity.PromotionAdapter.ItemViewHolder)holder).recycle();
			}

			super.onViewRecycled(holder);
		}

		final class FooterViewHolder extends RecyclerView.ViewHolder {
			final TextView footerLabel;
			final View footerProgress;
			public FooterViewHolder(View itemView) {
				super(itemView);
				this.footerLabel = itemView.findViewById(R.id.footer_label);
				this.footerProgress = itemView.findViewById(R.id.footer_progress);
			}

			/**
			 * Reads the adapter's current footer state on each bind, so notifyItemChanged on the
			 * footer index is enough to switch it between loading, tappable and end.
			 */
			final void bind() {
				footerLabel.setText(PromotionAdapter.this.footerText);
				footerProgress.setVisibility(PromotionAdapter.this.footerState == -1 ? View.VISIBLE : View.GONE);
				if (PromotionAdapter.this.footerState == 0) {
					itemView.setOnClickListener(new View.OnClickListener() {
						public final void onClick(View it) {
							presenter.loadNextPage();
						}
					});
				} else {
					itemView.setOnClickListener(null);
				}

			}


		}

		final class ItemViewHolder extends RecyclerView.ViewHolder {
			final SimpleDraweeView posterImage;
			final TextView cityText;
			final TextView aliasText;
			final TextView priceText;
			final TextView commissionText;
			final View promoteButton;
			final TextView statusText;
			final TextView pvText;
			final TextView salesText;
			final TextView separatorText;
			final TextView commissionLabel;
			public ItemViewHolder(View itemView) {
				super(itemView);
				this.posterImage = itemView.findViewById(R.id.poster);
				this.cityText = itemView.findViewById(R.id.city);
				this.aliasText = itemView.findViewById(R.id.footer_label);
				this.priceText = itemView.findViewById(R.id.price);
				this.commissionText = itemView.findViewById(R.id.reward);
				this.promoteButton = itemView.findViewById(R.id.btn_promote);
				this.statusText = itemView.findViewById(R.id.txt_status);
				this.pvText = itemView.findViewById(R.id.txt_pv);
				this.salesText = itemView.findViewById(R.id.txt_sale);
				this.separatorText = itemView.findViewById(R.id.reward_separator);
				this.commissionLabel = itemView.findViewById(R.id.reward_label);
			}

			final void bind(final PromotionItem item) {
				// With a null item or record only the placeholder image is set, and the other
				// views keep what they last showed.
				final PromotionRecord record = item != null ? item.record : null;
				this.posterImage.setTag(record);
				this.posterImage.setImageResource(R.drawable.bg_poster_placeholder);
				if (record != null) {
					this.cityText.setText(record.getCity());
					this.aliasText.setText(record.getGoodsAlias());
					this.priceText.setText(record.getPrice());
					String commissionStr = record.getPromoterCommission();
					boolean noCommission;
					// An empty commission or "0" blanks the separator, label and amount.
					if (!StringUtil.isEmpty(commissionStr) && !commissionStr.equals("0")) {
						noCommission = false;
					} else {
						noCommission = true;
					}

					if (noCommission) {
						this.separatorText.setText("");
						this.commissionLabel.setText("");
						this.commissionText.setText("");
					} else {
						this.separatorText.setText("/");
						// Percent values with the ASCII or the full-width sign get no currency
						// label. For example "5%" shows as "推广 5%" and "3.5" as "推广￥ 3.5".
						boolean isPercent = commissionStr.contains("%") || commissionStr.contains("％");
						if (isPercent) {
							this.commissionLabel.setText("推广");
						} else {
							this.commissionLabel.setText("推广￥");
						}

						this.commissionText.setText(commissionStr);
					}

					final int sales = record.getSalesCount();
					int pv = record.getPv();
					// PV is raised to at least the sales count. With pv 4 and sales 7 both show 7.
					if (pv < sales) {
						pv = sales;
					}

					this.salesText.setText("" + sales);
					this.pvText.setText("" + pv);
					// Only status 1 gets the active button and a share click listener. Any other
					// status removes the listener, so a reused holder cannot keep sharing an
					// earlier record.
					if (record.getStatusIs() == 1) {
						this.statusText.setText("推广");
						this.promoteButton.setBackgroundResource(R.drawable.promotionrecord_promote_bg);
						promoteButton.setOnClickListener(new View.OnClickListener() {
							public final void onClick(View it) {
								EventHelper.onEvent(PromotionRecordActivity.this, 14,"click_promocord_promote");
								PromotionRecordActivity.this.presenter.sharePoster(item);
							}
						});
					} else {
						this.statusText.setText("已结束");
						this.promoteButton.setBackgroundResource(R.drawable.promotionrecord_promote_bg_dis);
						this.promoteButton.setOnClickListener(null);
					}

					this.posterImage.setImageURI(record.getFacePicUrl());
					// Opens the record's product link in a web view through PageRouter, named with
					// the "promoterecord" source.
					this.itemView.setOnClickListener(new View.OnClickListener() {
						public final void onClick(View it) {
							PageRouter router = PageRouter.getInstance();
							PromotionRecordActivity activity = PromotionRecordActivity.this;
							String pageId = PromotionRecordActivity.PAGE_ID;
							String target = "webview";
							Bundle bundle = BaseWebViewActivity.buildStartBundle(record.getProductLink(), "promoterecord");
							router.openPage((Context)activity, pageId, target, bundle);
						}
					});
				}

			}

			final void recycle() {
				this.posterImage.setTag((Object)null);
			}
		}

		final class MessageViewHolder extends RecyclerView.ViewHolder {
			final TextView messageText;
			public MessageViewHolder(View itemView) {
				super(itemView);
				this.messageText = itemView.findViewById(R.id.message);
			}

			/**
			 * Message rows show only the item's date string.
			 */
			void setMessage(String date) {
				this.messageText.setText((CharSequence)date);
			}
		}
	}
}
