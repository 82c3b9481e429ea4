package com.taltavik.rvs.viewer;

public class Command {
}
