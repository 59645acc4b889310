package shared.lib.base.navigation;

import io.reactivex.subjects.PublishSubject;

/**
 * Bus of navigation URIs ("Back", "Forward", button URIs) sent by the fragments and handled by
 * the resumed activity.
 */
public final class NavigationBus {

    public static final NavigationBus INSTANCE = new NavigationBus();

    /**
     * A PublishSubject keeps nothing, so an event sent while no screen is subscribed is lost.
     */
    private final PublishSubject<String> events = PublishSubject.create();

    private NavigationBus() {
    }

    public final PublishSubject<String> getEvents() {
        return events;
    }
}
