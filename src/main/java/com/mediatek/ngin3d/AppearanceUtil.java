package com.mediatek.ngin3d;

final class AppearanceUtil {
    /**
     * Same blend factors and depth-write setting as the quad material set up in PlanePresentation.
     */
    public static void applyDefaultQuad(AppearanceApi app) {
        app.setBlendFactors(11, 11, 9, 9);
        app.setDepthWriteEnabled(false);
    }

    /**
     * Sets the diffuse colour on every material node in the subtree; an excluded node is skipped
     * along with all its children.
     */
    public static void applyColor(PresentationEngine engine, Node node, float red, float green, float blue, float alpha) {
        if (node == null) {
            return;
        }

        if (node.getFlags(engine.getFlags().collisionFlag)) {
            return;
        }

        if (MaterialNode.class.isInstance(node)) {
                AppearanceApi app = ((MaterialNode)node).getAppearance();
                app.setVector4("M_DIFFUSE_COLOUR", red, green, blue, alpha);

                if (alpha < 1.0f) {
                    /* If alpha < 1.0 we need this, otherwise the image only blends border regions */
                    applyDefaultQuad(app);
                }
        }

        for (int i = 0; i < node.getChildCount(); i++) {
            applyColor(engine, node.getChild(i), red, green, blue, alpha);
        }
    }

    /**
     * Scales each material's opacity by the given factor without compounding across repeated
     * calls.
     */
    public static void applyOpacity(PresentationEngine engine, Node node, float opacity) {
        if (node == null) {
            return;
        }

        if (node.getFlags(engine.getFlags().collisionFlag)) {
            return;
        }

        if (MaterialNode.class.isInstance(node)) {
            AppearanceApi app = ((MaterialNode)node).getAppearance();
            final String opacityKey = "M_OPACITY";
            final String originalOpacityKey = "_APPEARANCE_OPACITY";

            float originalOpacity;
            if (app.hasProperty(originalOpacityKey)) {
                // Retrieve the original opacity.
                originalOpacity = app.getFloat(originalOpacityKey);
            } else {
                // First time to set the opacity. Set the original opacity so that we know the old
                // one when setting the others.
                originalOpacity = app.getFloat(opacityKey);
                app.setFloat(originalOpacityKey, originalOpacity);
            }
            // Example: an original of 0.8 set with 0.5 twice gives 0.4 both times, not 0.2.
            app.setFloat(opacityKey, originalOpacity * opacity);

            // Unlike applyColor, the blend setup is only applied to appearances that are still
            // opaque.
            if (opacity < 1.0f && app.isOpaque()) {
                /* If alpha < 1.0 we need this, otherwise the image only blends border regions */
                applyDefaultQuad(app);
            }
        }

        for (int i = 0; i < node.getChildCount(); i++) {
            applyOpacity(engine, node.getChild(i), opacity);
        }
    }
}
