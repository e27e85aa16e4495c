package com.seltafen.base.helper

// Where a video stands, in seconds: the second playing, its length, and how far it has loaded.
class PlaybackProgress(var currentSecond: Long, var videoDuration: Long, var loadedSecond: Long)
