package com.taltavik.rvs.viewer;

public class Combo {
}
