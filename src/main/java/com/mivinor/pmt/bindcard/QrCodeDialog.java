/*
 * Shows a QR code image in a dialog and saves that image to the device. The URI is parsed once in
 * the constructor. showQrDialog() displays it in a SimpleDraweeView. loadImage() fetches the
 * decoded bitmap through the Fresco pipeline and passes a copy to saveBitmap(). saveBitmap()
 * writes a JPEG and registers it with MediaStore on the IO scheduler, then reports on the main
 * scheduler through MessageDisplay. The save button only calls QrSaveListener.onSave(), without a
 * null check, so setListener() must be called before the dialog is used.
 */
package com.mivinor.pmt.bindcard;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.sollavex.utils.AppStorage;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.R;

import ui.input.MessageDisplay;
import ui.input.SchedulerProvider;
import ui.input.scheduler.DefaultSchedulerProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;

import com.facebook.common.executors.UiThreadImmediateExecutorService;

public class QrCodeDialog {
	private Context                context;
	private Dialog                 dialog;
	private MessageDisplay         messenger;
	private QrSaveListener         listener;
	private Uri                    imageUri;
	private SchedulerProvider      schedulers;
	private Subscription subscription;

	public QrCodeDialog(Context context, MessageDisplay messageDisplay, String qrImageUri) {
		this.context = context;
		this.messenger = messageDisplay;
		this.schedulers = DefaultSchedulerProvider.getInstance();
		// A null or empty string leaves imageUri null. loadImage() then returns at once, and the
		// dialog shows no image.
		this.imageUri = TextUtils.isEmpty(qrImageUri) ? null : Uri.parse(qrImageUri);
	}

	public void loadImage() {
		if (imageUri == null) {
			return;
		}

		ImageRequest request = ImageRequest.fromUri(imageUri);
		com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, (Object) null);
		// UiThreadImmediateExecutorService delivers the result and failure callbacks on the UI
		// thread.
		dataSource.subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber(){
			@Override
			protected void onNewResultImpl(Bitmap bitmap) {
				// The pipeline's bitmap is valid only during this callback, so a copy is taken
				// before the work moves to the IO thread. A null result is passed on as null.
				saveBitmap(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false));
			}

			@Override
			protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
				// After a load failure only this message is shown; no save is attempted.
				messenger.showMessage("加载失败");
			}
		}, UiThreadImmediateExecutorService.getInstance());
	}

	public void showQrDialog() {
		// The dialog is kept after it is dismissed, so later calls show the same instance.
		if (dialog != null) {
			dialog.show();
			return;
		}

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
		builder.setTitle(R.string.title_bind_wechat_pay);
		builder.setView(R.layout.dialog_wechat_notice);
		builder.setPositiveButton(R.string.btn_save_qr_code, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onSave();
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel, null);
		androidx.appcompat.app.AppCompatDialog qrDialog = builder.show();

		this.dialog = qrDialog;
		SimpleDraweeView imageView = qrDialog.findViewById(R.id.qr_code_image);

		if (imageUri != null) {
			imageView.setImageURI(imageUri);
		}
	}

	public void setListener(QrSaveListener listener) {
		this.listener = listener;
	}

	private void saveBitmap(final Bitmap bitmap) {
		subscription = Observable.just(bitmap).subscribeOn(schedulers.ioScheduler())
				.flatMap(new Func1<Bitmap, Observable<File>>() {
					@Override
					public Observable<File> call(Bitmap bitmap) {
						AppStorage storage = new AppStorage(AppContext.getAppContext());
						// Every save uses the fixed name demoQRcode.jpg, for both the storage file
						// and the gallery entry.
						String path = storage.buildPath("demoQRcode.jpg");
						File imageFile = new File(path);
						boolean success = ImageUtils.save(bitmap, imageFile, Bitmap.CompressFormat.JPEG);
						try {
							ContentResolver contentResolver = context.getContentResolver();
							MediaStore.Images.Media.insertImage(contentResolver, imageFile.getAbsolutePath(), "demoQRcode.jpg", null);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// A failed JPEG write and a FileNotFoundException from insertImage
							// both become an IOException error, so onError shows the failure
							// message.
							success = false;
						}
						if (!success) {
							return Observable.error(new IOException());
						}
						return Observable.just(imageFile);
					}
				})
				.observeOn(schedulers.mainScheduler())
				.subscribe(new Subscriber<File>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// release() sets context to null, so a result that arrives afterwards
						// shows nothing.
						if (context == null) {
							return;
						}
						messenger.showMessage(R.string.tips_save_image_failed);
					}

					@Override
					public void onNext(File file) {
						if (context == null) {
							return;
						}
						Uri localUri = Uri.fromFile(file);
						// This broadcast asks the media scanner to index the saved file.
						Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
						context.sendBroadcast(localIntent);
						messenger.showMessage(R.string.tips_save_image_success);
					}
				});
	}

	public void release() {
		// Clearing context first means any result still being delivered is dropped at the null
		// checks above. The subscription and dialog references are then cancelled, dismissed and
		// cleared.
		context = null;
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public interface QrSaveListener {
		void onSave();
	}
}
