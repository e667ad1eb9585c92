package com.draviria.social;

/** A listener to a request whose answer carries nothing but success. */
public interface SocialNetworkEmptyResponseListener extends SocialNetworkResponseListener<Boolean> {
}
