package com.taltavik.rvs.viewer;

/** The viewer's combination-command module; Viewer creates one and hands it out (getCombo). */
public class Combo {
}
