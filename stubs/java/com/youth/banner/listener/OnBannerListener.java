/*
 * Stand-in for the banner library's OnBannerListener (own code, written from the app's calls):
 * reports a tap on a banner image by its 0-based position.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
