package com.mediatek.ngin3d;

/**
 * This class is for the pick state.
 *
 */
public class ActorState {
    /**
     * Plain holder: every field is null until set, and the getters return the stored references.
     */
    private Vector3 paintC, paintD, paintE, paintF ;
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
     * Set the paintC, paintD, paintE, paintF.
     *
     * @param paintC the paintC needed to be set.
     * @param paintD the paintD needed to be set.
     * @param paintE the paintE needed to be set.
     * @param paintF the paintF needed to be set.
     */
    public void setPaints(Vector3 paintC, Vector3 paintD,
                           Vector3 paintE, Vector3 paintF) {
        // All four paints are always replaced together; passing null clears that one.
        this.paintC = paintC;
        this.paintD = paintD;
        this.paintE = paintE;
        this.paintF = paintF;
    }

    /**
     * Get the paintC.
     *
     * @return the paintC.
     */
    public Vector3 getPaintC() {
        return this.paintC;
    }

    /**
     * Get the paintD.
     *
     * @return the paintD.
     */
    public Vector3 getPaintD() {
        return this.paintD;
    }

    /**
     * Get the paintE.
     *
     * @return the paintE.
     */
    public Vector3 getPaintE() {
        return this.paintE;
    }

    /**
     * Get the paintF.
     *
     * @return the paintF.
     */
    public Vector3 getPaintF() {
        return this.paintF;
    }
}
