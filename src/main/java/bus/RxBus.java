/*
 * Wraps one static PublishSubject. publish pushes any object into it, and listen filters it by
 * class.
 */
package bus;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * App-wide event bus: listeners get the events of one class published after they subscribe.
 */
public final class RxBus {
    private static final PublishSubject<Object> events = PublishSubject.create();

    public static void publish(Object event) {
        events.onNext(event);
    }

    public static <T> Observable<T> listen(Class<T> eventType) {
        // ofType also lets through instances of subclasses of eventType.
        return events.ofType(eventType);
    }
}
