/*
 * Shows the user's story pictures in a thumbnail grid and leads to the pager, the code input, the
 * scanner and story deletion. onCreate loads the list through StoryLoader and gives pictures that
 * share a time one group index. It then sorts the list by order and publishes it as
 * MyApplication.pictureList, which ImagePagerActivity indexes by grid position. A long press
 * confirms a deletion, which runs on a StoryDeleteTask, and StoryHandler applies the answer to the
 * same list. After a code is bound elsewhere, refreshPending makes onResume recreate the screen so
 * the list is loaded again.
 */
package com.welvaNex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.data.StoryAdapter;
import com.welvaNex.data.StoryLoader;
import com.welvaNex.entity.PictureItem;
import com.welvaNex.util.ActivityManager;
import com.welvaNex.util.NoticeUtil;
import com.welvaNex.util.ResourceUtil;
import com.welvaNex.util.RequestTask;
import com.welvaNex.util.SettingsUtil;
import com.welvaNex.util.common.ImageUtil;
import com.welvaNex.widget.LoadingDialog;
import com.welvaNex.widget.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyStoryActivity extends BaseActivity {
	protected ImageLoader imageLoader;
	private GridView gridView;
	// 用于存放 Story
	List stories;

	// 用于标记 为连拍添加标号
	private static int storyCounter = 0;
	/**
	 * Maps a trimmed time string to its group index, and is created fresh in each onCreate.
	 */
	private Map indexMap;
	DisplayImageOptions displayOptions;
	Context context;
	private TipDialog toast;
	private LoadingDialog loadingDialog;
	private StoryLoader storyLoader;
	MyApplication app;
	AlertDialog dialog;
	private TextView cancelButton, okButton, dialogTitle;

	@SuppressLint("HandlerLeak")
	Handler handler = new StoryHandler(this);

	/**
	 * Reloads when no list exists, when the list is empty, or when state is 1. Since this method
	 * sets state to 1 at its end, only its first call can use a list that was loaded before it. If
	 * nothing is there after loading, every registered activity is finished and MainActivity is
	 * started.
	 */
	private void loadStories() {
		stories = app.getStoryList();
		if (stories != null) {
			if (stories.size() < 1 || app.getState() == 1) {
				storyLoader.reload();
				stories = app.getStoryList();
			}
		} else {
			storyLoader.reload();
			stories = app.getStoryList();

		}
		if (stories == null || stories.size() == 0) {
			ActivityManager.getInstance().finishAll();
			startActivity(new Intent(MyStoryActivity.this,
					MainActivity.class));
		}
		app.setState(1);
	}

	private void openImagePager(int pos) {
		Intent intent = new Intent(MyStoryActivity.this,
				ImagePagerActivity.class);
		// The grid index is also the pager index, because onCreate publishes this same sorted list
		// as pictureList.
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", pos); // 传递的页面是页面的位置
		startActivity(intent);
	}

	long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {
		// lastBackPressTime starts at 0, so the first press always just shows the esc tip. A
		// second press within 2000 ms finishes the screen: presses at t and t+1500 finish, while
		// presses at t and t+2500 give two tips.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			toast.show(R.string.esc, 100);
			lastBackPressTime = System.currentTimeMillis();
			return;
		}
		finish();
	}

	private void removeStory(StoryInfo storyInfo) {
		NoticeUtil.showNotice(this.getResources().getString(
				R.string.wait), this.getResources().getString(R.string.downloading));
		// StoryHandler reports the outcome in a new notice once the thread answers.
		new StoryDeleteTask(this, storyInfo).start();
	}

	private void setupClickListeners() {
		// 监听邀请码
		findViewById(R.id.input_code_button).setOnClickListener(
				new AddStoryClickListener(this));
		findViewById(R.id.import_photo_ticket).setOnClickListener(
				new ImportClickListener(this));
	}

	@SuppressLint("InflateParams")
	public void showDialog(final StoryInfo storyInfo, int type) {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.no_login_dialog, null);
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(false);
		dialogTitle = dialogView.findViewById(R.id.dia_title);
		dialogTitle.setText(R.string.pls_inputcode);
		okButton = dialogView.findViewById(R.id.yes_button);
		cancelButton = dialogView.findViewById(R.id.no_button);
		if (type == 1) {
			dialogTitle.setText(R.string.reset_password);
			okButton.setText(R.string.btn_retry_upload);
			cancelButton.setText(R.string.exit);
		} else if (storyInfo != null) {
			dialogTitle.setText(R.string.confirm_delete);
		}
		// -------------------------------点击 确定按钮
		okButton.setOnClickListener(new DialogOkListener(this, type,
				storyInfo));
		// -------------------------------点击 取消按钮
		cancelButton.setOnClickListener(new DialogCancelListener(this));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystory1);
		ActivityManager.getInstance().addActivity(this);
		context = this;
		storyLoader = new StoryAdapter(context);
		SettingsUtil.setEnabled(false);

		toast = new TipDialog(context);
		app = MyApplication.getInstance();
		setupClickListeners();
		ResourceUtil.init();

		try {
			// getExtras() is null for an intent without extras and that exception is caught; a
			// missing key reads as 0.
			if (getIntent().getExtras().getInt("isPWDshort") == 1) {
				showDialog(null, 1);
			}
		} catch (Exception e) {
		}

		// The loading dialog covers the synchronous load below and is dismissed at the end of
		// onCreate.
		loadingDialog = LoadingDialog.showLoading(context,
				getString(R.string.waiting), false, null);
		imageLoader = ImageUtil.initImageLoader(this, imageLoader);
		displayOptions = ImageUtil.initGridOptions(displayOptions);
		// 获取 story
		gridView = findViewById(R.id.image_grid);
		stories = new ArrayList();
		indexMap = new HashMap();
		loadStories();
		for (int i = 0; i < stories.size(); i++) {
			PictureItem item = (PictureItem) stories.get(i);
			// For example, times "a", "b", "a" with the counter at 0 get indices 0, 1, 0 and leave
			// the counter at 2.
			String time = item.getTime().toString().trim();
			if (!indexMap.containsKey(time)) {
				item.setGroupIndex(storyCounter);
				indexMap.put(time, storyCounter);
				storyCounter++;
			} else {
				int index = (Integer) indexMap.get(time);
				item.setGroupIndex(index);
			}

		}
		if (stories.size() > 1) {
			// Bubble sort, ascending by getOrder. Items swap only when strictly greater, so equal
			// orders keep their relative places. For example, orders 3,1,2 become 1,3,2 and then
			// 1,2,3 in the first pass.
			for (int i = 0; i < stories.size() - 1; i++) {
				for (int j = 0; j < stories.size() - i - 1; j++) {
					if (((PictureItem) stories.get(j)).getOrder() > ((PictureItem) stories
							.get(j + 1)).getOrder()) {
						PictureItem tmp = (PictureItem) stories.get(j);
						stories.set(j, stories.get(j + 1));
						stories.set(j + 1, tmp);
					}
				}
			}
		}
		// Published after sorting, so the grid and the pager refer to the same pictures by the
		// same positions.
		MyApplication.pictureList = stories;
		gridView.setAdapter(new StoryGridAdapter(this, this, stories));

		gridView.setOnItemClickListener(new StoryItemClickListener(this));
		gridView.setOnItemLongClickListener(new StoryItemLongClickListener(
				this));

		// 清除正在显示的对话框
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// refresh onResume.
		if (MyApplication.refreshPending) {
			// Rebuilds the screen by starting it again, which reruns onCreate and its load. The
			// flag is cleared either way.
			recreate();
		}
		MyApplication.refreshPending = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		finish();
		// Finishes this instance and starts a new one of the same class with the new intent, so
		// onCreate runs again with its extras.
		startActivity(intent.setClass(context, context.getClass()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeActivity(this);
	}

	/**
	 * The story (card) that a picture belongs to.
	 */
	static class StoryInfo {
		final String code;

		StoryInfo(String code) {
			this.code = code;
		}
	}

	/**
	 * The answer of StoryDeleteTask: a deleted story's pictures leave the grid; the notice tells
	 * the outcome.
	 */
	static class StoryHandler extends Handler {
		private final MyStoryActivity activity;

		StoryHandler(MyStoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != RequestTask.SUCCESS) {
				NoticeUtil.showNotice(activity.getString(R.string.delete), activity.getString(R.string.delete_failed));
				return;
			}
			NoticeUtil.showNotice(activity.getString(R.string.delete), activity.getString(R.string.delete_success));
			// Removes every picture whose code equals the deleted story's code, so all of that
			// story's pictures go at once. Because the list is shared with pictureList, the pager
			// sees the removal as well.
			for (Iterator iterator = activity.stories.iterator(); iterator.hasNext(); ) {
				if (((PictureItem) iterator.next()).getCode().equals(((StoryInfo) msg.obj).code)) {
					iterator.remove();
				}
			}
			((BaseAdapter) activity.gridView.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Unbinds the story's card (the main version's /ai/card/deleteCard) and tells the handler.
	 */
	static class StoryDeleteTask extends Thread {
		private final MyStoryActivity activity;
		private final StoryInfo storyInfo;

		StoryDeleteTask(MyStoryActivity activity, StoryInfo storyInfo) {
			this.activity = activity;
			this.storyInfo = storyInfo;
		}

		@Override
		public void run() {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("code", storyInfo.code);
			boolean deleted;
			try {
				// Counts as deleted only when the response status is the string "200". A
				// RuntimeException from the call counts as a failure.
				deleted = "200".equals(RequestTask.call("https://api.snapshots.example/ai/card/deleteCard", params).getStatus());
			} catch (RuntimeException e) {
				deleted = false;
			}
			// obj carries the StoryInfo so that StoryHandler knows which code to remove.
			activity.handler.obtainMessage(deleted ? RequestTask.SUCCESS : RequestTask.FAILURE, storyInfo).sendToTarget();
		}
	}

	static class AddStoryClickListener implements View.OnClickListener {
		private final MyStoryActivity activity;

		AddStoryClickListener(MyStoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, InputCodeActivity.class));
		}
	}

	static class ImportClickListener implements View.OnClickListener {
		private final MyStoryActivity activity;

		ImportClickListener(MyStoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, MipcaActivityCapture.class));
		}
	}

	/**
	 * OK of showDialog: type 1 opens the password change; with a story it deletes the story;
	 * otherwise it opens the code input.
	 */
	static class DialogOkListener implements View.OnClickListener {
		private final MyStoryActivity activity;
		private final int type;
		private final StoryInfo storyInfo;

		DialogOkListener(MyStoryActivity activity, int type, StoryInfo storyInfo) {
			this.activity = activity;
			this.type = type;
			this.storyInfo = storyInfo;
		}

		@Override
		public void onClick(View v) {
			activity.dialog.dismiss();
			if (type == 1) {
				activity.startActivity(new Intent(activity, UpdatePasswordActivity.class));
			} else if (storyInfo != null) {
				activity.removeStory(storyInfo);
			} else {
				activity.startActivity(new Intent(activity, InputCodeActivity.class));
			}
		}
	}

	static class DialogCancelListener implements View.OnClickListener {
		private final MyStoryActivity activity;

		DialogCancelListener(MyStoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dialog.dismiss();
		}
	}

	/**
	 * One square thumbnail a picture.
	 */
	static class StoryGridAdapter extends BaseAdapter {
		private final Context context;
		private final MyStoryActivity activity;
		private final List stories;

		StoryGridAdapter(Context context, MyStoryActivity activity, List stories) {
			this.context = context;
			this.activity = activity;
			this.stories = stories;
		}

		@Override
		public int getCount() {
			return stories.size();
		}

		@Override
		public Object getItem(int position) {
			return stories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view keeps its size. A new view is as tall as a third of the grid's width
			// at that moment.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						parent.getWidth() / 3));
			}
			activity.imageLoader.displayImage(((PictureItem) stories.get(position)).getThumbnailUrl(), imageView,
					activity.displayOptions);
			return imageView;
		}
	}

	static class StoryItemClickListener implements AdapterView.OnItemClickListener {
		private final MyStoryActivity activity;

		StoryItemClickListener(MyStoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.openImagePager(position);
		}
	}

	/**
	 * A long press asks whether to delete the picture's story.
	 */
	static class StoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private final MyStoryActivity activity;

		StoryItemLongClickListener(MyStoryActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Type 0 together with a story makes the dialog a delete confirmation for that
			// picture's code.
			activity.showDialog(new StoryInfo(((PictureItem) activity.stories.get(position)).getCode()), 0);
			return true;
		}
	}
}
