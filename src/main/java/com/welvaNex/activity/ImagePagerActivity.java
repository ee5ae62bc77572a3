/*
 * Shows the pictures of MyApplication.pictureList full screen in a ViewPager, starting at the
 * position the opening intent carries, and lets the user page through them, share them or save
 * them. PageChangeListener keeps currentPosition, shareTitle and shareText in step with the
 * selected page, so the share and save buttons act on the picture on screen. A save runs on a
 * DownloadThread, which reports back through handler; handler shows the outcome on the main
 * thread. Saving needs a bound code, and without one the code dialog opens InputCodeActivity
 * instead.
 */
package com.welvaNex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.entity.PictureItem;
import com.welvaNex.http.RetrofitManager;
import com.welvaNex.util.NoticeUtil;
import com.welvaNex.util.ShareHelper;
import com.welvaNex.util.common.ConnectionChecker;
import com.welvaNex.util.common.ImageUtil;
import com.welvaNex.util.common.NetworkChecker;
import com.welvaNex.widget.TipDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {
	String imageUrl;
	MyApplication app;
	TextView titleLabel;
	ViewPager viewPager;
	private ImageView backButton;
	ImageView shareButton, codeButton;
	int currentPosition;
	AlertDialog dialog;
	String shareTitle;
	private TextView titleView, positiveButton, negativeButton;
	private Context context;
	String shareText;
	private ShareHelper shareMenu;
	/**
	 * This is the list object that MyStoryActivity publishes as MyApplication.pictureList.
	 * Positions here therefore match the grid's positions, and pictures removed from the grid are
	 * also gone here.
	 */
	List pictures;

	protected ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	/**
	 * Uses the title and text that onCreate or onPageSelected last stored. The menu is placed with
	 * bottom, horizontally centered gravity and no offset.
	 */
	private void showShareMenu(View rootView, String title, String text) {
		shareMenu.setShareContent(null, title, text, "online");
		shareMenu.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new ImagePagerHandler(this);

	/** 下载一张图片 */
	final boolean downloadImage() {
		// The waiting notice goes up before any check, so it also appears when the picture has no
		// url or there is no network.
		NoticeUtil.showNotice(this.getResources().getString(
				R.string.wait), this.getResources().getString(R.string.downloading));
		String imageUrl = ((PictureItem) pictures.get(currentPosition)).getImageUrl();

		// Returns false for a picture with no url. Returns true once the general network check
		// passes; the thread starts only when the check on downloadTarget also passes.
		if (imageUrl == null) {
			return false;
		}
		// 检测网络状态
		if (ConnectionChecker.isAvailable()) {
			if (ConnectionChecker.isAvailable(ConnectionChecker.downloadTarget))
				new DownloadThread(ImagePagerActivity.this, imageUrl).start();
			return true;
		}
		return false;
	}

	/**
	 * The dialog is kept in the dialog field because InviteClickListener and CancelClickListener
	 * dismiss it through the activity. The content view is swapped in after show().
	 */
	@SuppressLint("InflateParams") private void showCodeDialog() {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.no_login_dialog, null);
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(dialogView);
		titleView = dialogView.findViewById(
				R.id.dia_title);
		titleView.setText(R.string.pls_inputcode);
		positiveButton = dialogView
				.findViewById(R.id.yes_button);
		negativeButton = dialogView
				.findViewById(R.id.no_button);
		// 点击确定
		positiveButton.setOnClickListener(new InviteClickListener(this));
		// 点击取消
		negativeButton.setOnClickListener(new CancelClickListener(this));
	}

	// 查找 布局
	private void initViews() {
		titleLabel = findViewById(R.id.image_pager_tv_index);
		codeButton = findViewById(R.id.image_pager_code_button);
		shareButton = findViewById(R.id.image_pager_share_button);
		backButton = findViewById(R.id.btn_titlebar_back);
		viewPager = findViewById(R.id.image_pager_viewpager);
		// 监听下载二维码
		codeButton.setOnClickListener(this);
		// 监听分享
		shareButton.setOnClickListener(this);
		// 监听返回
		backButton.setOnClickListener(this);
	}

	// 监听事件
	@Override
	public void onClick(View v) {

		// Both the save and the share branch check the network first and show the error tip
		// instead when it is down.
		switch (v.getId()) {
			case R.id.image_pager_code_button: { // 下载二维码
				if (!NetworkChecker.isNetworkAvailable(this)) {
					new TipDialog(context).show(R.string.network_error,
							100);
				} else {
					// 第一次下载二维码，跳出对话框
					if (!NetworkChecker.hasCode(context)) {
						showCodeDialog();
					} else {
						// The boolean result is ignored here; the notice and the handler message
						// report the outcome.
						downloadImage();
					}
				}
			}
			break;
			case R.id.image_pager_share_button: { // 分享到
				if (!NetworkChecker.isNetworkAvailable(this)) {
					new TipDialog(context).show(R.string.network_error,
							100);
				} else {
					try {
						showShareMenu(v, shareTitle, shareText);
					} catch (Exception e) {
					}
				}
			}
			break;
			case R.id.btn_titlebar_back: { // 返回
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		app = MyApplication.getInstance();
		context = ImagePagerActivity.this;
		initViews();
		// Must be read before any indexing below. MyStoryActivity fills this list before it starts
		// this screen.
		pictures = MyApplication.pictureList;
		imageLoader = ImageUtil.initImageLoader(this, imageLoader);

		Bundle bundle = getIntent().getExtras();
		shareMenu = new ShareHelper(this);
		// ImageUtil.getPosition takes the start index from the extras or the saved state. Every
		// lookup below indexes pictures with it.
		currentPosition = ImageUtil.getPosition(bundle, savedInstanceState);
		// The title is set here only when the picture has a time, while onPageSelected sets it
		// without checking.
		if (((PictureItem) pictures.get(currentPosition)).getTime() != null) {
			titleLabel.setText(((PictureItem) pictures.get(currentPosition))
					.getTime());
		}
		shareTitle = ((PictureItem) pictures.get(currentPosition)).getShareTitle();
		shareText = ((PictureItem) pictures.get(currentPosition)).getShareText();
		displayOptions = ImageUtil.initPagerOptions(displayOptions);

		viewPager.setAdapter(new ImagePagerAdapter(this, pictures));
		// The current item is set before the listener is attached, so onPageSelected does not run
		// for the first page. That is why onCreate fills the title and share fields itself.
		viewPager.setCurrentItem(currentPosition);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	/**
	 * The end of a DownloadThread: the notice tells where the picture was saved (obj, a File) or
	 * that it failed (obj null).
	 */
	static class ImagePagerHandler extends Handler {
		private final ImagePagerActivity activity;

		ImagePagerHandler(ImagePagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			NoticeUtil.showNotice(activity.getString(R.string.download), msg.obj == null
					? activity.getString(R.string.network_error)
					: activity.getString(R.string.legacy_downloaded, ((File) msg.obj).getPath()));
		}
	}

	/**
	 * Saves the picture at url into ConnectionChecker.downloadTarget, under the url's file name.
	 */
	static class DownloadThread extends Thread {
		/**
		 * One client is shared by all download threads.
		 */
		private static final OkHttpClient client = new OkHttpClient();
		private final ImagePagerActivity activity;
		private final String url;

		DownloadThread(ImagePagerActivity activity, String url) {
			this.activity = activity;
			this.url = url;
		}

		@Override
		public void run() {
			// The file name is the last path segment of the original url; for example
			// …/pics/42.jpg is saved as downloadTarget/42.jpg.
			File file = new File(ConnectionChecker.downloadTarget, Uri.parse(url).getLastPathSegment());
			// The request itself goes to RetrofitManager.redirect(url). Both resources are closed
			// before the catch block runs, so the file can be deleted there.
			try (Response response = client.newCall(new Request.Builder().url(RetrofitManager.redirect(url)).build()).execute();
				 BufferedSink sink = Okio.buffer(Okio.sink(file))) {
				// A non-2xx answer becomes an IOException, so it takes the same delete-and-null
				// path as a network error. By this point the sink has already created the file.
				if (!response.isSuccessful()) {
					throw new IOException("HTTP " + response.code());
				}
				sink.writeAll(response.body().source());
			} catch (IOException e) {
				file.delete();
				file = null;
			}
			// obj is the saved File, or null after any IOException, and ImagePagerHandler chooses
			// its notice text from that.
			activity.handler.obtainMessage(0, file).sendToTarget();
		}
	}

	/**
	 * OK of the code dialog: opens the code input.
	 */
	static class InviteClickListener implements View.OnClickListener {
		private final ImagePagerActivity activity;

		InviteClickListener(ImagePagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Dismisses the dialog most recently stored by showCodeDialog.
			activity.dialog.dismiss();
			activity.startActivity(new Intent(activity, InputCodeActivity.class));
		}
	}

	static class CancelClickListener implements View.OnClickListener {
		private final ImagePagerActivity activity;

		CancelClickListener(ImagePagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dialog.dismiss();
		}
	}

	/**
	 * One full picture a page.
	 */
	static class ImagePagerAdapter extends PagerAdapter {
		private final ImagePagerActivity activity;
		private final List pictures;

		ImagePagerAdapter(ImagePagerActivity activity, List pictures) {
			this.activity = activity;
			this.pictures = pictures;
		}

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page's ImageView itself as the key, so comparing by
			// identity is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each instantiated page gets a new ImageView, and destroyItem removes it again, so
			// page views are never reused.
			ImageView imageView = new ImageView(activity);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Loading is asynchronous through the shared imageLoader. onCreate must set
			// imageLoader and displayOptions before it attaches this adapter.
			activity.imageLoader.displayImage(((PictureItem) pictures.get(position)).getImageUrl(), imageView,
					activity.displayOptions);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * The shown picture becomes the one to download and share; the title shows its day.
	 */
	static class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		private final ImagePagerActivity activity;

		PageChangeListener(ImagePagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageSelected(int position) {
			PictureItem picture = (PictureItem) activity.pictures.get(position);
			activity.currentPosition = position;
			// Unlike onCreate, this sets the title even when the time is null.
			activity.titleLabel.setText(picture.getTime());
			activity.shareTitle = picture.getShareTitle();
			activity.shareText = picture.getShareText();
		}
	}

}
