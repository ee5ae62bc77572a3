package com.welvaNex.data;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvaNex.activity.MyApplication;
import com.welvaNex.entity.PictureItem;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.util.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the stories from the server: the photos of each card bound to the user, through the main
 * version's /ai/card/listCards and /ai/photo/listPhotos, one PictureItem a photo. Without network
 * or on an error answer the stories loaded before stay (none the first time).
 */
public class StoryAdapter implements StoryLoader {

	public StoryAdapter(Context context) {
	}

	@Override
	public void reload() {
		List<PictureItem> stories = new ArrayList<PictureItem>();
		try {
			JSONArray cards = (JSONArray) RequestTask.call("https://api.app-host.example/ai/card/listCards",
					new HashMap<String, Object>()).getResult();
			for (Object cardItem : cards) {
				JSONObject card = (JSONObject) cardItem;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("code", card.getString("code"));
				JSONObject page = (JSONObject) RequestTask.call("https://api.snapshots.example/ai/photo/listPhotos", params).getResult();
				for (Object photoItem : page.getJSONArray("photos")) {
					JSONObject photo = (JSONObject) photoItem;
					String day = photo.getString("shootDate");
					stories.add(new PictureItem(card.getString("code"), day, Integer.parseInt(day.replaceAll("\\D", "")),
							ImageUtil.getImageUrl(photo.getJSONObject("originalInfo").getString("url")),
							ImageUtil.getImageUrl(photo.getJSONObject("thumbnail").getJSONObject("x512").getString("url")),
							card.getString("parkName"), card.getString("shareLink")));
				}
			}
		} catch (RuntimeException e) {
			// No network (the call throws) or an error answer (no result).
			if (MyApplication.storyList != null) {
				return;
			}
			stories.clear();
		}
		MyApplication.storyList = stories;
	}
}
