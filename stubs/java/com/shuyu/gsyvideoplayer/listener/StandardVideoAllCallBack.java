/*
 * Stand-in for GSYVideoPlayer (not served): what a player reports while it plays; the app
 * passes none.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface StandardVideoAllCallBack {
}
