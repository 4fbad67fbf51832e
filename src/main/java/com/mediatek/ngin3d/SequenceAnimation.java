package com.mediatek.ngin3d;

/**
 * The group opened by {@link Animation#newGroup()}. Like a {@link Transaction}, it holds the
 * property changes made while it is open until the outermost group ends.
 */
public class SequenceAnimation extends Transaction {
}
