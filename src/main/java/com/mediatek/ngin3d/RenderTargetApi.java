/*
 * A marker interface with no members; RenderBlockApi.setRenderTarget takes it.
 */
package com.mediatek.ngin3d;

public interface RenderTargetApi {
}
