/*
 * Holds one video's id, title, description, publish stamp and thumbnail address as public fields,
 * set by the constructor in parameter order.
 */
package com.layar.tancep.util;

/**
 * One playlist item as VideoListFragment lists it.
 */
public class Video {

	public String videoId;
	public String videoTitle;
	public String description;
	public String publishedAt;
	public String thumbnail;

	public Video(String videoId, String videoTitle, String description,
			String publishedAt, String thumbnail) {
		this.videoId = videoId;
		this.videoTitle = videoTitle;
		this.description = description;
		this.publishedAt = publishedAt;
		this.thumbnail = thumbnail;
	}
}
