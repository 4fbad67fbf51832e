package com.mediatek.ngin3d;

/**
 * Class to store current Camera state, including position and look at point.
 */
public class CameraState implements DebugDescribable {
    public Vector3 position;
    public Vector3 lookAt;

    public CameraState(Vector3 pos, Vector3 lookAtPoint) {
        // Both arguments go into new Vector3 instances, so the state does not keep the caller's
        // references.
        position = new Vector3(pos);
        lookAt = new Vector3(lookAtPoint);
    }

    @Override
    public String toString() {
        return "position : " + position + ", lookAt : " + lookAt;
    }

    @Override
    public String describe() {
        return "{" + "position : " + position.describe() + ", lookAt : " + lookAt.describe() + "}";
    }
}
