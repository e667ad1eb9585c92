package com.draviria.social.data;

/** A post to the player's feed. */
public class PublishData {
	public String messsage;
}
