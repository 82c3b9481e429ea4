package com.taltavik.rvs.internal;

public class RvsInternal {
}
