/*
 * Shows a full-screen live-preview popup inside the given RelativeLayout. getLivePlayConfig asks
 * for the selected city, fetches the config list on the io scheduler and filters it on the main
 * scheduler. savePoster then downloads each item's preview one after another, PosterProcessThread
 * scales, blurs and rounds them off the main thread, and the handler brings the results back to
 * showLivePopupIfNeeded. The item list and the bitmap list travel together and stay index-aligned,
 * one bitmap or null per item. showLivePopup removes the first LivePopupView it finds before
 * adding its own, so repeated showings do not stack popups.
 */
package com.mivinor.pmt.business.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import app.rest.RestApiService;

import com.facebook.datasource.DataSource;
import com.sollavex.net.common.GetEntityMap2;
import com.sollavex.net.entity.HomeLivePlayConfigItem;
import com.sollavex.net.entity.location.SelectLocationResult;
import com.sollavex.net.ext.YcfHttpResponse;
import com.sollavex.utils.PrefsHelper;
import com.sollavex.utils.StringUtil;
import com.sollavex.utils.TaskQueue;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.common.BlurHelper;
import com.mivinor.pmt.common.CityInfoOperation;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.widget.LivePopupPagerAdapter;
import com.mivinor.pmt.widget.LivePopupView;
import com.mivinor.pmt.widget.PopupCloseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import retrofit2.http.GET;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public final class HomeLivePopupManager {
	/**
	 * Target poster size: every downloaded preview is stretched to exactly these dimensions before
	 * blurring, without keeping its aspect ratio.
	 */
	final int posterWidth = LivePopupPagerAdapter.getPosterWidth();
	final int posterHeight = LivePopupPagerAdapter.getPosterHeight();
	final Scheduler ioScheduler = rx.schedulers.Schedulers.io();
	final Scheduler mainScheduler = AndroidSchedulers.mainThread();
	/**
	 * Bound to the Looper of the thread that constructs the manager, so that thread needs a
	 * Looper; PosterProcessThread posts its finish step here so views are touched on that thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Receives the step that fills the popup with items after the popup view has been added to the
	 * container.
	 */
	private final TaskQueue uiHelper = new TaskQueue();
	private RelativeLayout container;

	public HomeLivePopupManager(RelativeLayout container) {
		this.container = container;
	}

	/**
	 * Removes only the first LivePopupView child found and leaves other children in place; does
	 * nothing when there is none.
	 */
	private void removeLivePopup() {
		View livePopup = null;
		int idx = 0;

		for (int cnt = container.getChildCount(); idx < cnt; ++idx) {
			View child = container.getChildAt(idx);
			if (child instanceof LivePopupView) {
				livePopup = child;
				break;
			}
		}

		if (livePopup != null) {
			container.removeView(livePopup);
		}

	}

	/**
	 * Blurs in place: the result is drawn back over sourceBitmap and that same object is
	 * returned. BlurHelper blurs in plain Java, where RenderScript (deprecated) may leave the
	 * pixels as they were.
	 */
	private static Bitmap blurBitmap(Context context, Bitmap sourceBitmap, int radius) {
		Bitmap blurred = BlurHelper.blurBitmap(context, sourceBitmap);
		Rect all = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
		new Canvas(sourceBitmap).drawBitmap(blurred, null, all, new Paint(Paint.FILTER_BITMAP_FLAG));
		blurred.recycle();
		return sourceBitmap;
	}


	/**
	 * Entry point: when the location callback gives null, nothing is fetched and no popup appears.
	 */
	public void getLivePlayConfig() {
		CityInfoOperation cityOp = CityInfoOperation.getInstance();
		cityOp.requestSelectLocation(new CityInfoOperation.LocationCallback() {
			@Override
			public void onLocated(SelectLocationResult result) {
				if (result != null) {
					HomeLivePopupManager.this.fetchLivePlayConfig(result.getCityCode());
				}
			}
		});
	}

	private final void fetchLivePlayConfig(String cityCode) {
		rx.Observable<YcfHttpResponse<List<HomeLivePlayConfigItem>>> rxApi = ((RestApiService) null).requireInstance().createService(LivePlayConfigApi.class).getLivePlayConfig();
		// GetEntityMap2 unwraps the response into the plain item list that onNext receives.
		rx.Observable rxApi2 = rxApi.map(new GetEntityMap2());
		// Network work runs on io, so onNext filters the items and starts the downloads on the
		// main thread.
		rxApi2.subscribeOn(this.ioScheduler).observeOn(this.mainScheduler).subscribe(new Subscriber<List<HomeLivePlayConfigItem>>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onNext(List<HomeLivePlayConfigItem> response) {
				ArrayList bitmaps = new ArrayList();
				ArrayList lvItems = new ArrayList();
				if(response != null && !response.isEmpty()) {
					Iterator iter = response.iterator();

					// The nested do-while loops skip items: an item is kept only when its status
					// is not 3 and its city-code string contains cityCode as a substring. E.g.
					// cityCode "20" keeps an item with "10,20", and also one with "120"; a null
					// cityCodes becomes "" and is skipped.
					while(true) {
						HomeLivePlayConfigItem item;
						do {
							do {
								// Once the iterator is used up, the kept items start the download
								// chain at index 0; with none kept, nothing is shown.
								if (!iter.hasNext()) {
									// 显示提示框
									if (lvItems.size() > 0) {
										HomeLivePopupManager.this.savePoster(0, lvItems, bitmaps);
									}

									return;
								}

								item = (HomeLivePlayConfigItem)iter.next();
							} while(item.getStatus() == 3);
						} while(!StringUtil.nullToEmpty(item.getCityCodes()).contains(cityCode));

						lvItems.add(item);
					}
				} else {
					return ;
				}
			}

			@Override
			public void onError(Throwable e) {
				// Errors are only logged: no popup is shown and nothing is retried.
				e.printStackTrace();
				e.getMessage();
			}
		});
	}

	/**
	 * Scales each axis on its own. E.g. a 400x300 bitmap to 200x100 gives scales 0.5 and 0.333;
	 * the filter flag smooths the result.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		float scaleWidth = (float)width / (float)bitmap.getWidth();
		float scaleHeight = (float)height / (float)bitmap.getHeight();
		matrix.setScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Downloads previews one at a time through callbacks: each callback appends one entry to
	 * bitmapList and then runs next, which calls savePoster with idx + 1. Because appends happen
	 * in index order, bitmapList[i] belongs to dataList[i]. When idx reaches the size (idx 3 for 3
	 * items), the work moves to a worker thread.
	 */
	private void savePoster(int idx, List<HomeLivePlayConfigItem> dataList, List<Bitmap> bitmapList) {
		int cntPopup = dataList.size();
		// 存满
		if (idx >= cntPopup) {
			Context context = container.getContext();
			// Filled by the worker thread and read on the handler's thread only after the worker
			// posts its finish step.
			ArrayList results = new ArrayList();
			HomeLivePopupManager.PosterProcessThread t = new HomeLivePopupManager.PosterProcessThread(this, bitmapList, context, results, dataList);
			t.start();
			return;
		}

		// 处理异步
		Runnable next = new Runnable() {
			@Override
			public void run() {
				HomeLivePopupManager.this.savePoster(idx + 1, dataList, bitmapList);
			}
		};
		HomeLivePlayConfigItem item = dataList.get(idx);
		String url  = item.getPreviewPic();
		// Created empty and filled after FrescoUtil.getBitmap returns, so the callback can close
		// the data source through this shared list.
		List sources = new LinkedList();
		HomeLivePopupManager.PreviewDownloadCallback callback = new HomeLivePopupManager.PreviewDownloadCallback(idx, bitmapList, url, sources, next);
		DataSource dataSource = FrescoUtil.getBitmap(url, callback);
		sources.add(dataSource);
	}

	/**
	 * Paints a rounded rectangle as a mask, then SRC_IN draws the source only where the mask was
	 * painted, which leaves transparent corners of the given radius. Returns a new bitmap and
	 * leaves source unchanged.
	 */
	private static Bitmap roundBitmap(Bitmap source, int radius) {
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		RectF rectF = new RectF(rect);
		float round = (float)radius;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(-12434878);
		canvas.drawRoundRect(rectF, round, round, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, rect, rect, paint);
		return output;
	}

	/**
	 * The preference file and the key share the same name.
	 */
	private void saveLastTimeStamp(long timeStamp) {
		Context context = AppContext.getAppContext();
		PrefsHelper helper = new PrefsHelper(context, "home_ad_time_stamp_key");
		helper.putLong("home_ad_time_stamp_key", timeStamp);
	}

	/**
	 * Runs on the handler's thread. It records the time of this showing before displaying; a null
	 * or empty item list shows nothing and saves no time.
	 */
	final void showLivePopupIfNeeded(List<HomeLivePlayConfigItem> dataList, List<Bitmap> bitmapList) {
		if (dataList != null && !dataList.isEmpty()) {
			long lastTimeStamp = getLastTimeStamp();
			long curTimeStamp = System.currentTimeMillis();
			if (lastTimeStamp > 0L) {
			}

			saveLastTimeStamp(curTimeStamp);
			this.showLivePopup(dataList, bitmapList);
		}
	}

	private long getLastTimeStamp() {
		Context context = AppContext.getAppContext();
		PrefsHelper helper = new PrefsHelper(context, "home_ad_time_stamp_key");
		return helper.getLong("home_ad_time_stamp_key");
	}

	/**
	 * Clears any earlier popup, then adds a MATCH_PARENT popup view; items and bitmaps reach the
	 * view through uiHelper instead of right after addView.
	 */
	private final void showLivePopup(List<HomeLivePlayConfigItem> dataList, List<Bitmap> bitmapList) {
		removeLivePopup();
		PopupCloseListener closeListener = new PopupCloseListener() {
			@Override
			public void onClose() {
				// Closing only detaches the popup from the container.
				HomeLivePopupManager.this.removeLivePopup();
			}
		};
		Context context = container.getContext();
		final LivePopupView popupView = new LivePopupView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
		container.addView(popupView, params);
		this.uiHelper.enqueueIdle(new Runnable() {
			@Override
			public void run() {
				popupView.setListener(closeListener).showItems(dataList, bitmapList);
			}
		});
	}

	private interface LivePlayConfigApi {
		@GET("https://api.travel.example//api/common/getLivePreviewSettingNew")
		rx.Observable<YcfHttpResponse<List<HomeLivePlayConfigItem>>> getLivePlayConfig();
	}

	// Scales, blurs and rounds the downloaded posters off the main thread
	private static class PosterProcessThread extends Thread {
		final HomeLivePopupManager owner;
		final List bitmaps;
		final Context context;
		final List results;
		final List items;

		PosterProcessThread(HomeLivePopupManager owner, List bitmaps, Context context, List results, List items) {
			this.owner = owner;
			this.bitmaps = bitmaps;
			this.context = context;
			this.results = results;
			this.items = items;
		}

		@Override
		public void run() {
			super.run();
			// Handles bitmaps in order and adds one result for each input: null for a null input
			// or on any exception, so results stay aligned with items.
			Iterator iter = this.bitmaps.iterator();

			while(iter.hasNext()) {
				Bitmap bitmap = (Bitmap)iter.next();

				processing: {
					try {
						if (bitmap == null) {
							this.results.add((Bitmap)null);
							break processing;
						}

						Bitmap bmp = this.owner.scaleBitmap(bitmap, this.owner.posterWidth, this.owner.posterHeight);
						// blurBitmap draws the blur back into bmp, so the round step below works
						// on the blurred pixels; 24 sets the corner radius.
						bitmap = this.owner.blurBitmap(this.context, bmp, 25);
						bitmap = this.owner.roundBitmap(bmp, 24);
						this.results.add(bitmap);
					} catch (Exception e) {
						e.printStackTrace();
						this.results.add((Bitmap)null);
					}

					continue;
				}
			}

			// Hands the results back to the handler's thread, where views may be changed.
			this.owner.handler.post(new HomeLivePopupManager.PosterProcessThread.PosterFinishRunnable(this));
		}

		private class PosterFinishRunnable implements Runnable {
			final HomeLivePopupManager.PosterProcessThread thread;

			PosterFinishRunnable(HomeLivePopupManager.PosterProcessThread thread) {
				this.thread = thread;
			}

			@Override
			public void run() {thread.owner.showLivePopupIfNeeded(thread.items, thread.results);
			}
		}
	}

	/**
	 * Receives one preview download. Both success and error end in addResult, which appends to the
	 * shared list and moves the chain on.
	 */
	private static class PreviewDownloadCallback implements FrescoUtil.FetchCallback {
		final int index;
		final List<Bitmap> results;
		final String url;
		final List<DataSource> sources;
		final Runnable onDone;

		PreviewDownloadCallback(int index, List<Bitmap> result, String url, List<DataSource> sources, Runnable onDone) {
			this.index = index;
			this.results = result;
			this.url = url;
			this.sources = sources;
			this.onDone = onDone;
		}

		@Override
		public void onStart() {
		}

		void addResult(Bitmap bitmap) {
			this.results.add(bitmap);
			this.onDone.run();
		}

		@Override
		public void onSuccess(Bitmap bitmap) {
			if (bitmap != null && !bitmap.isRecycled()) {
				// A copy is kept because the data sources are closed right after this, and the
				// copy is a separate bitmap.
				this.addResult(bitmap.copy(Bitmap.Config.ARGB_8888, false));
			} else {
				this.addResult((Bitmap)null);
			}

			this.releaseDataSources();
		}

		/**
		 * Closes each source still open; exceptions are only logged, so the caller goes on to its
		 * next step.
		 */
		void releaseDataSources() {
			try {
				Iterator iterator;
				if (this.sources != null && !this.sources.isEmpty()) {
					iterator = this.sources.iterator();

					while(iterator.hasNext()) {
						DataSource ds = (DataSource)iterator.next();
						if (ds != null && !ds.isClosed()) {
							ds.close();
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(String s) {
			// Closes first, then appends null so the item keeps its slot and the chain still
			// advances.
			this.releaseDataSources();
			this.addResult((Bitmap)null);
		}
	}
}
