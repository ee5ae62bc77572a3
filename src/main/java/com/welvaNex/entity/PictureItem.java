package com.welvaNex.entity;

/**
 * One picture of a story: a photo of a card that the user has bound.
 */
public class PictureItem {
	private final String code;
	private final String time;
	private final int order;
	private final String imageUrl;
	private final String thumbnailUrl;
	private final String shareTitle;
	private final String shareText;
	private int groupIndex;

	/**
	 * code: the card's; time: the day it was shot ("yyyy.MM.dd"), order: the same day as a number
	 * (yyyyMMdd); shareTitle and shareText: the park's name and the card's share link.
	 */
	public PictureItem(String code, String time, int order, String imageUrl, String thumbnailUrl, String shareTitle,
					   String shareText) {
		this.code = code;
		this.time = time;
		this.order = order;
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.shareTitle = shareTitle;
		this.shareText = shareText;
	}

	public String getCode() {
		return code;
	}

	public String getTime() {
		return time;
	}

	public int getOrder() {
		return order;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareText() {
		return shareText;
	}

	/**
	 * Pictures shot the same day share a group index (MyStoryActivity numbers the groups).
	 */
	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}
}
