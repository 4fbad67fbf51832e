/*
 * A render block that holds other blocks, added and removed one at a time.
 */
package com.mediatek.ngin3d;

public interface RenderBlockGroupApi extends RenderBlockBaseApi {
    void addBlock(RenderBlockBaseApi block);

    void removeBlock(RenderBlockBaseApi block);
}
