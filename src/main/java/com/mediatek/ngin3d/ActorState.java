package com.mediatek.ngin3d;

/**
 * This class is for the pick state.
 *
 */
public class ActorState {
    /**
     * Plain holder: every field is null until set, and the getters return the stored references.
     */
    private Vector3 rayOrigin, rayDirection, hitPoint, hitNormal ;
    private Actor2 actor;
    private PropertyTarget handler;

    /**
     * Set the actor.
     *
     * @param actor the actor to be set.
     */
    public void setActor(Actor2 actor) {
        this.actor = actor;
    }

    /**
     * Get the actor.
     *
     * @return the actor.
     */
    public Actor2 getActor() {
        return actor;
    }

    /**
     * Set the handler.
     *
     * @param handler the Handler to be set.
     */
    public void setHandler(PropertyTarget handler) {
        this.handler = handler;
    }

    /**
     * Get the handler.
     *
     * @return the handler.
     */
    public PropertyTarget getHandler() {
        return this.handler;
    }

    /**
     * Set the pick ray and the point and normal where it hit.
     *
     * @param rayOrigin the origin of the ray.
     * @param rayDirection the direction of the ray.
     * @param hitPoint the hit point.
     * @param hitNormal the normal at the hit point.
     */
    public void setRayAndHit(Vector3 rayOrigin, Vector3 rayDirection,
                           Vector3 hitPoint, Vector3 hitNormal) {
        // All four vectors are always replaced together; passing null clears that one.
        this.rayOrigin = rayOrigin;
        this.rayDirection = rayDirection;
        this.hitPoint = hitPoint;
        this.hitNormal = hitNormal;
    }

    /**
     * Get the origin of the ray.
     *
     * @return the origin of the ray.
     */
    public Vector3 getRayOrigin() {
        return this.rayOrigin;
    }

    /**
     * Get the direction of the ray.
     *
     * @return the direction of the ray.
     */
    public Vector3 getRayDirection() {
        return this.rayDirection;
    }

    /**
     * Get the hit point.
     *
     * @return the hit point.
     */
    public Vector3 getHitPoint() {
        return this.hitPoint;
    }

    /**
     * Get the normal at the hit point.
     *
     * @return the normal at the hit point.
     */
    public Vector3 getHitNormal() {
        return this.hitNormal;
    }
}
