package com.zaldetec.anjalijewellers.Model;

import java.util.List;

/**
 * Plain holder for one Facebook feed post: story, time, link and the attachment image urls.
 */
public class FBFeeds {

	private String id;
	private String story;
	private String created_time;
	private String link;
	private List<String> attachments;

	public void setId(String id) {
		this.id = id;
	}

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story;
	}

	public String getCreated_time() {
		return created_time;
	}

	public void setCreated_time(String created_time) {
		this.created_time = created_time;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public List<String> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<String> attachments) {
		this.attachments = attachments;
	}

}
