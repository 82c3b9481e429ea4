package com.taltavik.rvs.viewer.bean;

public class CloudTimeLineCreatTime {
}
