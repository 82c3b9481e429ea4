package com.taltavik.rvs.audio;

public class AudioIOHandler {
}
