/*
 * Carries one action name as a plain, immutable message object for EventBus subscribers.
 */
package ev.player.model;

/** An event of the TV core, posted on the EventBus (e.g. "onInited" when it is ready). */
public class PlayerEvent {

    public final String action;

    public PlayerEvent(String action) {
        this.action = action;
    }
}
