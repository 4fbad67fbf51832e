package com.mediatek.ngin3d;

/**
 * The 0x0 size of an actor whose size was never set; the texture's own size is used instead.
 */
class DefaultSize extends Size {
    DefaultSize() {
    }
}
